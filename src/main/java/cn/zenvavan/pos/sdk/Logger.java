/*
 * The five level methods take a tag and message like android.util.Log; the zip calls archive log
 * files, listed by queryZipLogFileNames.
 */
package cn.zenvavan.pos.sdk;

import java.util.List;

/**
 * The terminal log and its archives.
 */
public interface Logger extends Initializer {

    void d(String tag, String msg);

    void e(String tag, String msg);

    void i(String tag, String msg);

    void v(String tag, String msg);

    void w(String tag, String msg);

    void zipLogCached();

    void zipLogFileAndDelOrg(String logFileName);

    List<String> queryZipLogFileNames();
}
