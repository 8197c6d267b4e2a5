/*
 * Process-wide holder of the tenant config set by BaseApplication and of the remote app config
 * fetched by LazyInitializer. The getters always read whichever AppConfig is current.
 */
package com.welmenia.media.global;

public class Configuration {
  public static final Configuration instance = new Configuration();

  public volatile GlobalConfigParams globalConfig;
  /**
   * Volatile because LazyInitializer swaps in a whole new object from an IO coroutine. Until that
   * happens, commenting is off and both texts are null.
   */
  public volatile AppConfig appConfig = new AppConfig();

  public static Configuration getInstance() {
    return instance;
  }

  public boolean globalCanComment() {
    return appConfig.canComment;
  }

  public String getDisclaimer() {
    return appConfig.disclaimer;
  }

  public String getCopyrightNotice() {
    return appConfig.copyrightNotice;
  }

  public static class AppConfig {
    public boolean canComment;
    public String disclaimer;
    public String copyrightNotice;
  }
}
