// Stand-in for the maker's org.welrano library: no script host is here to set the flag.
package org.welrano.script;

public class ScriptControl {

  public static volatile boolean swtScriptExecution;

  public static boolean isSWTScriptExecution() {
    return swtScriptExecution;
  }
}
