/*
 * Each constant is a message key whose text comes from a bundle that is loaded once, during static
 * initialisation. The bundle files are looked up under /OSGI-INF/l10n/. When the bundle failed to
 * load or lacks the key, the text comes from I18Ncaf.flagText.
 */
package org.welrano.resmon;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import org.welrano.caf.I18Ncaf;

public enum I18N {

 FREE_MEMORY,
 LOW_MEMORY,
 THE_SYSTEM_IS_RUNNING_LOW_ON_MEMORY_N_NCLICK_PURGE_TO_FREE_MEMORY_SUCH_AS_UNDO_HISTORY_AND_CLIPBOARD,
 PURGE,
 CANCEL,
 SNAP,
 JAVA,
 OPERATING_SYSTEM,
 PROCESSORS,
 MAX_MEMORY,
 TOTAL_MEMORY,
 USED_MEMORY,
 FREE_PHYSICAL_MEMORY,
 FREE_PERM_GEN;

  private static final ResourceBundle RESOURCE_BUNDLE;
  static {
    RESOURCE_BUNDLE = getBundle();
  }

  /**
   * Return bundle
   * 
   * @return the bundle
   */
  static ResourceBundle getBundle() {
    try {
      return ResourceBundle.getBundle("I18N", Locale.getDefault(), new ResourceBundle.Control() {

        @Override
        public String toBundleName(String baseName, Locale locale) {
          String bundleName = super.toBundleName(baseName, locale);

          // With base name I18N and a German default locale, this returns
          // "/OSGI-INF/l10n/I18N_de".
          return "/OSGI-INF/l10n/" + bundleName;
        }
      });

    } catch (Throwable e) {
      e.printStackTrace();
    }

    // Any load failure leaves the bundle null, so every value call takes the fallback branch.
    return null;
  }

  public String value() {
    if (RESOURCE_BUNDLE != null && RESOURCE_BUNDLE.containsKey(this.toString())) {
      return RESOURCE_BUNDLE.getString(this.toString());
    } else {
      return I18Ncaf.flagText(this.toString());
    }
  }

  public String value(Object... args) {
    if (RESOURCE_BUNDLE != null && RESOURCE_BUNDLE.containsKey(this.toString())) {
      return MessageFormat.format(RESOURCE_BUNDLE.getString(this.toString()), args);
    } else {
      // The fallback text ignores args.
      return I18Ncaf.flagText(this.toString());
    }
  }
}
