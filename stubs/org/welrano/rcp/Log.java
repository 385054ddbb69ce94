// Stand-in for the maker's org.welrano library.
package org.welrano.rcp;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log {

  private final Logger logger;

  private Log(Object owner) {
    logger = Logger.getLogger(owner.getClass().getName());
  }

  public static Log get(Object owner) {
    return new Log(owner);
  }

  public void info(String message) {
    logger.info(message);
  }

  public void warning(Throwable e) {
    logger.log(Level.WARNING, e.toString(), e);
  }
}
