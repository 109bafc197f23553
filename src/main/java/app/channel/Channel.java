/*
 * An enum with one constant that carries a browser package name, which getPackageName returns
 * unchanged.
 */
package app.channel;

/**
 * Where an ad's store link is opened.
 */
public enum Channel {

    Chrome("com.android.chrome");

    private final String packageName;

    Channel(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The browser's package the link goes to when it is installed.
     */
    public String getPackageName() {
        return packageName;
    }
}
