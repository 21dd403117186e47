/*
 * Adds nothing to the support library FileProvider; all behavior is inherited.
 */
package com.mivorio.dev722938.app1011841;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
