/*
 * Holds process-wide static state for the weather data layer: a shared cached thread pool, an
 * optional event listener and the Application used for locale lookup. resolveLanguage reads the
 * Application's resources, so setApplication must run before it is called. EventDispatcher
 * forwards events and errors to whichever listener is set at call time.
 */
package app.weather.data;

import android.app.Application;
import android.os.Build;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class WeatherApi {


  public static final Executor executor;
  /**
   * Null until setEventListener is called; while null, every EventDispatcher call does nothing.
   */
  public static EventListener eventListener;
  public static Application application;
  public static LocaleResolver localeResolver = new LocaleResolver();

  static {
    // The cached pool creates threads on demand and reuses idle ones, named by the factory as
    // "WeatherDataApi-thread-1", "WeatherDataApi-thread-2" and so on.
    executor = Executors.newCachedThreadPool(new NamedThreadFactory("WeatherDataApi"));
  }


  public static EventListener getEventListener() {
    return eventListener;
  }

  // 设置事件监听器
  public static void setEventListener(EventListener eventListener) {
    WeatherApi.eventListener = eventListener;
  }

  // 设置 Application
  public static void setApplication(Application application) {
    WeatherApi.application = application;
  }

  public static Executor getExecutor() {
    return executor;
  }

  // 事件监听器
  public interface EventListener {

    void onError(Throwable error);

    void onEvent(String eventID, String jsonProperties);

    void onEventWithParams(String etype, String params, String jsonProperties);
  }

  // 根据手机设置的 locale 来选择语言
  // zh-HK、zh-TW 原样返回，支持的语言返回语言代码，其他语言 --> en
  public static class LocaleResolver {

    public LocaleResolver() {
    }

    public String resolveLanguage() {
      Locale locale;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // On API 24 and later the configuration holds a locale list, and the first entry is the
        // top preference; if application is still null this throws NullPointerException.
        locale = application.getResources().getConfiguration().getLocales().get(0);
      } else {
        locale = application.getResources().getConfiguration().locale;
      }
      // Example: Taiwan Chinese gives "zh-TW" and is returned whole, "zh-CN" falls through to the
      // language switch and yields "zh", and "it-IT" yields "en".
      String localeStr = locale.getLanguage() + "-" + locale.getCountry();
      switch (localeStr) {
        case "zh-HK":
        case "zh-TW":
          return localeStr;
        default:
          // 在支持的语言列表内，就返回对应值
          switch (locale.getLanguage()) {
            case "ar":
            case "de":
            case "en":
            case "fr":
            case "hi":
            case "ja":
            case "ko":
            case "pt":
            case "ru":
            case "zh":
            case "es":
              return locale.getLanguage();
            default:
              return "en";
          }
      }
    }
  }

  // 事件通知类
  public static class EventDispatcher {

    public static void dispatchEvent(String eventName, String params) {

      // With no listener the event is dropped, not queued.
      if (WeatherApi.getEventListener() != null) {
        WeatherApi.getEventListener().onEvent(eventName, params);
      }

    }

    public static void dispatchEventWithParams(String eventName, String params, String oParams) {
      if (WeatherApi.getEventListener() != null) {
        WeatherApi.getEventListener().onEventWithParams(eventName, params, oParams);
      }
    }

    public static void dispatchError(Throwable e) {
      if (WeatherApi.getEventListener() != null) {
        WeatherApi.getEventListener().onError(e);
      }
    }


  }

  // 线程工厂
  public static class NamedThreadFactory implements ThreadFactory {

    public final AtomicInteger threadNumber;
    public final String namePrefix;
    public final ThreadGroup group;

    public NamedThreadFactory(String name) {
      this.threadNumber = new AtomicInteger(1);
      SecurityManager s = System.getSecurityManager();
      // Uses the security manager's thread group when one is installed, otherwise the creating
      // thread's group.
      this.group = s != null ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
      this.namePrefix = name + "-thread-";
    }

    @Override
    public Thread newThread(Runnable r) {
      // A stack size of 0 lets the VM choose; getAndIncrement makes numbering start at 1.
      Thread t = new Thread(this.group, r, this.namePrefix + this.threadNumber.getAndIncrement(),
          0L);
      // New threads inherit daemon status and priority from the creating thread, so both are reset
      // to non-daemon and normal priority.
      if (t.isDaemon()) {
        t.setDaemon(false);
      }
      if (t.getPriority() != Thread.NORM_PRIORITY) {
        t.setPriority(Thread.NORM_PRIORITY);
      }
      return t;
    }
  }
}
