package bradelia.taobao.com.xservicekit;

public final class BuildConfig {
}
