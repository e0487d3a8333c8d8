/*
 * A shared toJson contract that lets BackupDir hold files and subdirectories together.
 */
package com.youzan.mobile.zanloggercpp.backup;

interface FileJson {
    Object toJson();
}
