/*
 * Loads localized text from a properties bundle into static string fields through Eclipse NLS.
 */
package org.eclipse.wb.swt;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
  private static final String BUNDLE_NAME = "org.eclipse.wb.swt.messages";

  /**
   * Assigned at class load from the bundle key with this exact field name.
   */
  public static String SWTResourceManager_ErrorMessage;

  static {
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }

  private Messages() {
  }
}
