/*
 * Hosts a native game engine loaded through JNI inside an Android activity. It draws with a
 * GLSurfaceView and gives native code an integer-handle API for overlay buttons, labels, toolbars,
 * web views, alert dialogs, fonts, HTTP requests, notifications, files and device queries.
 * Commands that touch views are posted with runOnUiThread, and queries block the caller on a
 * FutureTask run on the UI thread. Clicks, page results and other events go back to native code
 * through mGLView.queueEvent, so they run on the GL thread. Lifecycle callbacks pause and resume
 * the GL view, web views and the SDK manager, and destroying the activity ends the process.
 */
package jp.co.welrenix.battlecats;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.text.Layout;
import android.util.Log;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;
import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.pm.PackageInfoCompat;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.MessageForwardingService;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MyActivity extends AppCompatActivity implements KeyboardVisibilityListener
{
  static
  {
    // Runs once when the class is initialised, so every native method declared below is bound
    // before onCreate calls sysInit or fsInit.
    System.loadLibrary("native-lib");
  }

  // System

  public static int mOrientation = Configuration.ORIENTATION_LANDSCAPE;
  /**
   * Set in onResume while mInit is true, so it records that the engine was already running when
   * the activity came back; nothing in this class clears it.
   */
  static boolean mDoResume = false;
  /**
   * Gates the focus and visibility calls sent to native code from onPause and onStop, and the
   * resume flag in onResume; quit sets it back to false.
   */
  public static boolean mInit = false;
  /**
   * Engine surface and the queue for callbacks into native code. It is created in onCreate, so
   * view, SDK and event methods that use it must not run before then.
   */
  GLSurfaceView mGLView;

  /**
   * Created last in onCreate; googleSignIn and signOut need it to exist.
   */
  private GoogleSignInManager mMyGoogleSignIn;
  /**
   * The single overlay browser built by openBrowser and its full-screen container; a non-null
   * mLayout means the browser is showing.
   */
  private WebView mWebView;
  private RelativeLayout mLayout;

  // Manage HTTP request

  private final Map<Integer, HttpRequest> mRequestHandles = new HashMap<>();
  /**
   * Next HTTP request handle. It starts at 1, so newHttpRequest can use 0 to signal a URL that did
   * not parse.
   */
  private int mNextRequestHandle = 1;

  private static JsResult gJSResult;

  // Manage font handle (Bitmap)

  class FontKey
  {
    /**
     * Cache key pairing a font name with a size, so one font at two sizes gets two separate
     * handles.
     */
    private final String name;
    private final float size;

    FontKey(String name, float size) { this.name = name; this.size = size; }

    @Override
    public boolean equals(Object other)
    {
      // Names must match exactly, case included, and sizes compare with ==, so 12.0f and 12.5f are
      // different keys.
      return other != null && other instanceof FontKey && name.equals(((FontKey)other).name) && size == ((FontKey)other).size;
    }

    @Override
    public int hashCode()
    {
      // Combines the size's hash with the name's, so keys that are equal by equals also hash alike
      // for ordinary sizes.
      return Float.valueOf(size).hashCode() * 31 + name.hashCode();
    }
  }

  /**
   * Both maps are static, so font handles outlive a single activity instance and are shared by
   * every instance. mFontHandles resolves a handle when drawing or measuring, and mFontCache finds
   * the existing handle for a name and size.
   */
  private static final Map<Integer, FontHandle> mFontHandles = new HashMap<>();
  private static final Map<FontKey, FontHandle> mFontCache = new HashMap<>();

  /**
   * Next font handle. It starts at 1 and is never reused, so 0 never names a font.
   */
  private static int mNextFontHandle = 1;

  // Manage notification

  private static boolean notificationForegroundEnabled = false;

  // Manage managers

  private SdkManager mSdk;
  private PurchaseManager mMyPurchase;

  // Manage display

  public static DisplayCutout mDisplayCutout;

  // Manage views and alerts

  private static final AtomicInteger lastViewId = new AtomicInteger(0);

  /**
   * View handles start at 1 because incrementAndGet runs before use. Each handle is returned to
   * native code before its view exists, because creation is posted to the UI thread.
   */
  private final AtomicInteger gLastViewHandle = new AtomicInteger(0);
  /**
   * Maps handles to live views. It is read and written in runnables on the UI thread and in web
   * view client callbacks, which also run there.
   */
  final HashMap<Integer, View> gViewMap = new HashMap<>();
  /**
   * Alert handles are counted apart from view handles, so an alert and a view can share the same
   * number.
   */
  private final AtomicInteger gLastAlertHandle = new AtomicInteger(0);
  private final HashMap<Integer, AlertDialog> gAlertMap = new HashMap<>();

  /**
   * The no-argument isActive is true when any view in the app is the input method's target, not
   * only mGLView.
   */
  public boolean hasTextInput()
  {
    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    return imm != null && imm.isActive();
  }

  /**
   * Converts seconds to milliseconds by truncation, so 0.25 gives 250 ms and 0.0004 gives 0.
   * Nothing happens when the device has no vibrator service.
   */
  public void vibrate(final float seconds)
  {
    runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null)
          v.vibrate((long)(1000 * seconds));
      }
    });
  }

  private RelativeLayout gParentView;
  /**
   * Created on first use and added over the GL view as a full-screen layer. Every overlay view
   * shares this one parent, and later additions draw on top of earlier ones. Must be called on the
   * UI thread.
   */
  private RelativeLayout getParentView()
  {
    if (gParentView == null)
    {
      gParentView = new RelativeLayout(this);
      this.addContentView(gParentView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }
    return gParentView;
  }

  /**
   * Returns the handle at once and builds the view later on the UI thread. Calls made afterwards
   * with this handle are queued behind the creation, so they find the view in gViewMap.
   */
  int newButton(final int parentViewHandle, final boolean isImageButton)
  {
    final int handle = gLastViewHandle.incrementAndGet();

    runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        View view = isImageButton ? new ImageButton(MyActivity.this) : new Button(MyActivity.this);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 0;
        params.topMargin = 0;
        // A known parent handle pins the new view to the parent's top-left corner with
        // RelativeLayout rules. Those rules need an id, so a parent without one gets a generated
        // id. Otherwise the view aligns to the shared layer.
        if (parentViewHandle > 0 && gViewMap.containsKey(parentViewHandle))
        {
          View parentView = gViewMap.get(parentViewHandle);
          if (parentView.getId() == View.NO_ID)
            parentView.setId(generateViewId());
          params.addRule(RelativeLayout.ALIGN_LEFT, parentView.getId());
          params.addRule(RelativeLayout.ALIGN_TOP, parentView.getId());
        }
        else
          params.alignWithParent = true;
        view.setLayoutParams(params);

        getParentView().addView(view, params);
        gViewMap.put(handle, view);

        view.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            // Clicks arrive on the UI thread, but onButtonClick must run in native code on the GL
            // thread, so it is queued there.
            mGLView.queueEvent(new Runnable()
            {
              @Override
              public void run()
              {
                onButtonClick(handle);
              }
            });
          }
        });

        // Stays hidden until setViewFrame gives it a size and position and makes it visible.
        view.setVisibility(View.INVISIBLE);
      }
    });

    return handle;
  }

  /**
   * Detaches the view from the shared layer and destroys it if it is a WebView, so its page stops.
   * Then it drops the handle and any web clients stored under it; an unknown handle does nothing.
   */
  public void deleteView(final int viewHandle)
  {
    runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        if(gViewMap.containsKey(viewHandle))
        {
          View deletingView = gViewMap.get(viewHandle);

          for(int i = 0; i < getParentView().getChildCount(); i++)
          {
            if (getParentView().getChildAt(i) == deletingView)
            {
              getParentView().removeViewAt(i);
              if (deletingView instanceof WebView)
                ((WebView) deletingView).destroy();
              break;
            }
          }

          gViewMap.remove(viewHandle);
          gCustomWebViewClientMap.remove(viewHandle);
          gCustomWebChromeClientMap.remove(viewHandle);
        }
      }
    });
  }

  /**
   * Hiding uses GONE, so the view also gives up its layout space, and isViewVisible then reports
   * false.
   */
  public void setViewVisible(final int viewHandle, final boolean visible)
  {
    runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        if(gViewMap.containsKey(viewHandle))
          gViewMap.get(viewHandle).setVisibility(visible ? View.VISIBLE : View.GONE);
      }
    });
  }

  /**
   * Replaces the view's layout params, which also drops any alignment rules set at creation, and
   * always makes the view visible. Buttons take x and y as margins and w and h as size. Toolbars
   * take x and y as a translation, with w and h as size. Any other view takes the margins but
   * wraps its content, so w and h have no effect on it.
   */
  public void setViewFrame(final int viewHandle, final int x, final int y, final int w, final int h)
  {
    runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        if(gViewMap.containsKey(viewHandle))
        {
          View view = gViewMap.get(viewHandle);
          if (view instanceof Button || view instanceof ImageButton)
          {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
            params.leftMargin = x;
            params.topMargin = y;
            view.setLayoutParams(params);
            view.setVisibility(View.VISIBLE);
          }
          else if(view instanceof Toolbar)
          {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w,h);
            view.setX(x);
            view.setY(y);
            view.setLayoutParams(params);
            view.setVisibility(View.VISIBLE);
          }
          else
          {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = x;
            params.topMargin = y;
            view.setLayoutParams(params);
            view.setVisibility(View.VISIBLE);
          }
        }
      }
    });
  }

  /**
   * Only ImageButton views are changed. The asset bitmap is stretched to fill the button, with no
   * padding and a transparent background; a missing asset gives a null bitmap, which clears the
   * image.
   */
  public void setButtonImage(final int viewHandle, final String path)
  {
    runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        if(gViewMap.containsKey(viewHandle))
        {
          View view = gViewMap.get(viewHandle);
          if (view instanceof ImageButton)
          {
            Bitmap bitmap = MyActivity.this.newBitmap(path);

            ImageButton imageButton = (ImageButton)view;
            imageButton.setImageBitmap(bitmap);
            imageButton.setPadding(0, 0, 0, 0);
            imageButton.setScaleType(ImageView.ScaleType.FIT_XY);
            imageButton.setBackgroundColor(Color.TRANSPARENT);

            // A button that has not been laid out yet (width or height 0) switches to wrap
            // content, so it takes the bitmap's size until setViewFrame sets one.
            if (bitmap != null && (imageButton.getWidth() == 0 || imageButton.getHeight() == 0))
            {
              ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
              layoutParams.width  = ViewGroup.LayoutParams.WRAP_CONTENT;
              layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
              view.setLayoutParams(layoutParams);
            }

            // Raises the button above its sibling overlays in the shared layer.
            imageButton.bringToFront();
          }
        }
      }
    });
  }

  /**
   * ImageButton is not a Button subclass, so this only affects text buttons, which newButton
   * creates when isImageButton is false.
   */
  public void setButtonText(final int viewHandle, final String text)
  {
    runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        if(gViewMap.containsKey(viewHandle))
        {
          View view = gViewMap.get(viewHandle);
          if (view instanceof Button)
          {
            Button button = (Button)view;
            button.setText(text);
            button.setPadding(0, 0, 0, 0);
            button.setBackgroundColor(Color.TRANSPARENT);

            if (button.getWidth() == 0 || button.getHeight() == 0)
            {
              ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
              layoutParams.width  = ViewGroup.LayoutParams.WRAP_CONTENT;
              layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
              view.setLayoutParams(layoutParams);
            }

            button.bringToFront();
          }
        }
      }
    });
  }

  /**
   * Runs on the UI thread and blocks the caller until it finishes; runOnUiThread runs the task
   * inline when the caller is already on that thread. Returns the drawable's minimum width, or 0
   * for an unknown handle, a non-image view or any failure. An ImageButton with no image has a
   * null drawable, which fails inside call and surfaces here as ExecutionException, giving 0.
   */
  public int getButtonImageWidth(final int viewHandle, final String text)
  {
    final FutureTask<Integer> task = new FutureTask<>(new Callable<Integer>()
    {
      @Override
      public Integer call()
      {
        if(gViewMap.containsKey(viewHandle))
        {
          View view = gViewMap.get(viewHandle);
          if (view instanceof ImageButton)
          {
            Drawable drawable = ((ImageButton)view).getDrawable();
            return drawable.getMinimumWidth();
          }
        }

        return 0;
      }
    });
    runOnUiThread(task);

    try
    {
      return task.get();
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
    catch (ExecutionException e)
    {
      e.printStackTrace();
    }

    return 0;
  }

  /**
   * Follows the same path as getButtonImageWidth but returns the drawable's minimum height.
   */
  public int getButtonImageHeight(final int viewHandle, final String text)
  {
    final FutureTask<Integer> task = new FutureTask<>(new Callable<Integer>()
    {
      @Override
      public Integer call()
      {
        if(gViewMap.containsKey(viewHandle))
        {
          View view = gViewMap.get(viewHandle);
          if (view instanceof ImageButton)
          {
            Drawable drawable = ((ImageButton)view).getDrawable();
            return drawable.getMinimumHeight();
          }
        }

        return 0;
      }
    });
    runOnUiThread(task);

    try
    {
      return task.get();
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
    catch (ExecutionException e)
    {
      e.printStackTrace();
    }

    return 0;
  }

  /**
   * Labels start as white text in a wrap-content TextView; an unknown font handle leaves the
   * platform's default size and typeface. Unlike buttons, labels are visible as soon as they are
   * added.
   */
  int newLabel(final int parentViewHandle, final int fontHandle)
  {
    final int handle = gLastViewHandle.incrementAndGet();

    runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        TextView view = new TextView(MyActivity.this);
        view.setTextColor(Color.WHITE);

        if (mFontHandles.containsKey(fontHandle))
        {
          FontHandle font = mFontHandles.get(fontHandle);
          // The one-argument setTextSize reads the size as scaled pixels, so the label follows the
          // user's text-size setting.
          view.setTextSize(font.getSize());
          view.setTypeface(font.getTypeface());
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 0;
        params.topMargin = 0;
        if (parentViewHandle > 0 && gViewMap.containsKey(parentViewHandle))
        {
          View parentView = gViewMap.get(parentViewHandle);
          if (parentView.getId() == View.NO_ID)
            parentView.setId(generateViewId());
          params.addRule(RelativeLayout.ALIGN_LEFT, parentView.getId());
          params.addRule(RelativeLayout.ALIGN_TOP, parentView.getId());
        }
        else
          params.alignWithParent = true;
        view.setLayoutParams(params);

        getParentView().addView(view, params);
        gViewMap.put(handle, view);
      }
    });

    return handle;
  }

  private static int generateViewId() {
    return View.generateViewId();
  }

  /**
   * Adds a full-width toolbar 168 pixels tall at the top-left of the shared layer, with its title
   * hidden. It is installed as the support action bar, so each new toolbar replaces the previous
   * one in that role.
   */
  public int newToolbar()
  {
    final int handle = gLastViewHandle.incrementAndGet();

    runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        Toolbar toolbar = new Toolbar(MyActivity.this);
        toolbar.setBackgroundColor(Color.parseColor ("#DDDDDD"));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 168);
        params.leftMargin = 0;
        params.topMargin = 0;
        params.alignWithParent = true;
        toolbar.setLayoutParams(params);

        getParentView().addView(toolbar, params);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        gViewMap.put(handle, toolbar);
      }
    });

    return handle;
  }

  /**
   * Same as newToolbar but sized w by h, with x and y used as margins.
   */
  public int newToolbar(final int x, final int y, final int w, final int z, final int h)
  {
    final int handle = gLastViewHandle.incrementAndGet();

    runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        Toolbar toolbar = new Toolbar(MyActivity.this);
        toolbar.setBackgroundColor(Color.parseColor ("#DDDDDD"));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        params.leftMargin = x;
        params.topMargin = y;
        params.alignWithParent = true;
        toolbar.setLayoutParams(params);

        getParentView().addView(toolbar, params);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        gViewMap.put(handle, toolbar);
      }
    });

    return handle;
  }

  /**
   * Uses the asset bitmap as the background. It positions with setX and setY rather than margins,
   * which is how setViewFrame moves toolbars too.
   */
  public int newToolbar(final int x, final int y, final int w, final int z, final int h, final String path)
  {
    final int handle = gLastViewHandle.incrementAndGet();

    runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        Toolbar toolbar = new Toolbar(MyActivity.this);
        toolbar.setBackgroundDrawable(new BitmapDrawable(MyActivity.this.newBitmap(path)));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        toolbar.setX(x);
        toolbar.setY(y);
        params.alignWithParent = true;
        toolbar.setLayoutParams(params);

        getParentView().addView(toolbar, params);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        gViewMap.put(handle, toolbar);
      }
    });

    return handle;
  }

  /**
   * Button extends TextView, so a text button's handle also passes the check here. Resetting to
   * wrap content makes the label resize to fit the new text.
   */
  public void setLabelText(final int viewHandle, final String text)
  {
    runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        if(gViewMap.containsKey(viewHandle))
        {
          View view = gViewMap.get(viewHandle);
          if (view instanceof TextView)
          {
            TextView label = (TextView) view;
            label.setText(text);

            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(layoutParams);
          }
        }
      }
    });
  }

  /**
   * Sets the background, not the text colour. Components run 0 to 255 in argb order, so a=128,
   * r=0, g=0, b=0 gives half-transparent black.
   */
  public void setLabelColor(final int viewHandle, final int r, final int g, final int b, final int a)
  {
    runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        if (gViewMap.containsKey(viewHandle))
        {
          View view = gViewMap.get(viewHandle);
          if (view instanceof TextView)
          {
            TextView label = (TextView) view;
            label.setBackgroundColor(Color.argb(a, r, g, b));
          }
        }
      }
    });
  }

  public void setLabelTextColor(final int viewHandle, final int r, final int g, final int b, final int a)
  {
    runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        if (gViewMap.containsKey(viewHandle))
        {
          View view = gViewMap.get(viewHandle);
          if (view instanceof TextView)
          {
            TextView label = (TextView) view;
            label.setTextColor(Color.argb(a, r, g, b));
          }
        }
      }
    });
  }

  /**
   * Adds a non-interactive ImageView at (x, y), sized w by h, with the asset drawn as its
   * background, on top of existing overlays.
   */
  public void setViewBackground(final String path, final int x, final int y, final int w, final int h)
  {
    final int handle = gLastViewHandle.incrementAndGet();

    runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        View view = new ImageView(MyActivity.this);
        Bitmap bitmap = MyActivity.this.newBitmap(path);
        view.setLayoutParams(new FrameLayout.LayoutParams(w, h));
        view.setX(x);
        view.setY(y);
        view.setBackgroundDrawable(new BitmapDrawable(bitmap));

        getParentView().addView(view);
        gViewMap.put(handle, view);
      }
    });
  }

  /**
   * Blocking query on the UI thread. An empty string means an unknown handle, a non-WebView or a
   * failure, while a WebView with no page loaded yet returns null from getUrl.
   */
  public String getWebViewUrl(final int viewHandle)
  {
    final FutureTask<String> task = new FutureTask<>(new Callable<String>()
    {
      @Override
      public String call()
      {
        if(gViewMap.containsKey(viewHandle))
        {
          View view = gViewMap.get(viewHandle);
          if (view instanceof WebView)
          {
            return ((WebView)view).getUrl();
          }
        }

        return "";
      }
    });

    runOnUiThread(task);

    try
    {
      return task.get();
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
    catch (ExecutionException e)
    {
      e.printStackTrace();
    }

    return "";
  }

  /**
   * Blocking query on the UI thread; it is false for unknown handles, non-WebViews and failures.
   */
  public boolean webViewCanGoBack(final int viewHandle)
  {
    final FutureTask<Boolean> task = new FutureTask<>(new Callable<Boolean>()
    {
      @Override
      public Boolean call()
      {
        if(gViewMap.containsKey(viewHandle))
        {
          View view = gViewMap.get(viewHandle);
          if (view instanceof WebView)
          {
            return ((WebView)view).canGoBack();
          }
        }

        return false;
      }
    });

    runOnUiThread(task);

    try
    {
      return task.get();
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
    catch (ExecutionException e)
    {
      e.printStackTrace();
    }

    return false;
  }

  /**
   * There is one instance per WebView created by newWebView. It is kept in gCustomWebViewClientMap
   * so that setWebViewUrl and webViewReload can reset suppressEvents.
   */
  class PageClient extends WebViewClient
  {
    /**
     * Set on a main-frame error and cleared only by setWebViewUrl and webViewReload, so no
     * page-finished result reaches native code from the error until the next such call.
     */
    private boolean suppressEvents = false;

    public PageClient() {}

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
    }

    /**
     * Lets native code decide each navigation. The UI thread blocks while onWebViewFilter runs on
     * the GL thread, and its boolean is returned unchanged: true cancels the load and false lets
     * the WebView load the URL. Views not created by newWebView fall through to the default
     * behaviour.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, final String url)
    {
      if(gViewMap.containsValue(view))
      {
        final int viewHandle = handleForView(view);
        if (viewHandle > 0)
        {
          FutureTask<Boolean> task = new FutureTask<Boolean>(new Callable<Boolean>()
          {
            @Override
            public Boolean call()
            {
              return onWebViewFilter(viewHandle, url);
            }
          });

          // The UI thread then waits in task.get until the GL thread has run the filter.
          mGLView.queueEvent(task);

          try
          {
            return task.get();
          }
          catch (InterruptedException e)
          {
            e.printStackTrace();
          }
          catch (ExecutionException e)
          {
            e.printStackTrace();
          }

          // No decision available; the URL is not loaded.
          return true;
        }
      }

      return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, final String url)
    {
      super.onPageFinished(view, url);

      // Removes the WebView's first child view, if it has one, each time a page finishes.
      if (view.getChildCount() > 0)
        view.removeViewAt(0);

      // Reported on the GL thread with isError false, and skipped while suppressEvents is still
      // set from an earlier main-frame error.
      if (!suppressEvents && gViewMap.containsValue(view))
      {
        final int viewHandle = handleForView(view);
        if (viewHandle > 0)
        {
          mGLView.queueEvent(new Runnable()
          {
            @Override
            public void run()
            {
              onWebViewResult(viewHandle, url, false);
            }
          });
        }
      }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      super.onReceivedError(view, errorCode, description, failingUrl);
    }

    /**
     * Only this WebResourceRequest overload reports errors to native code; the older overload just
     * defers to the platform.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
    {
      super.onReceivedError(view, request, error);

      if(request.isForMainFrame())
      {
        // the page-finished event is not reported after an error
        suppressEvents = true;

        final String url = request.getUrl().toString().toLowerCase();

        if (gViewMap.containsValue(view))
        {
          final int viewHandle = handleForView(view);
          if (viewHandle > 0)
          {
            mGLView.queueEvent(new Runnable()
            {
              @Override
              public void run()
              {
                onWebViewResult(viewHandle, url, true);
              }
            });
          }
        }
      }
      else // subresource request
      {
        // Subresource failures never reach native code; this branch only inspects the lowercased
        // URL and returns.
        String url = request.getUrl().toString().toLowerCase();

        if(url.contains("favicon.ico"))
        {
          return;
        }

        if (!url.startsWith("https://game.example") && !url.startsWith("https://studio.example"))
        {
          return;
        }

        url.contains(".html");
      }
    }
  }

  /**
   * Scans linearly, comparing with equals. The result is 0 when the view is not registered, and 0
   * cannot match a real handle because handles start at 1.
   */
  private int handleForView(View view)
  {
    for(Map.Entry<Integer, View> entry : gViewMap.entrySet())
    {
      if(entry.getValue().equals(view))
      {
        return entry.getKey();
      }
    }

    return 0;
  }

  /**
   * Watches console output. Each ERROR-level message marks as matched every pending pattern whose
   * text it contains; messages at other levels change nothing.
   */
  class ChromeClient extends WebChromeClient
  {
    /**
     * Raw map whose values must be ConsolePattern instances, because onConsoleMessage casts each
     * value; any other value type fails with ClassCastException.
     */
    public Map pendingMatches = new HashMap<>();

    public boolean onConsoleMessage(ConsoleMessage consoleMessage)
    {
      if (ConsoleMessage.MessageLevel.ERROR == consoleMessage.messageLevel())
      {
        for (Object o : pendingMatches.entrySet())
        {
          Map.Entry entryToCheck = (Map.Entry)o;
          if (consoleMessage.message().contains(((ConsolePattern)entryToCheck.getValue()).pattern))
          {
            ((ConsolePattern)entryToCheck.getValue()).matched = true;
          }
        }
      }

      return super.onConsoleMessage(consoleMessage);
    }

    class ConsolePattern
    {
      String pattern;
      boolean matched;

      ConsolePattern(String pattern)
      {
        this.pattern = pattern;
        this.matched = false;
      }
    }
  }

  /**
   * Keyed by the same handles as gViewMap and filled by newWebView. setWebViewUrl and
   * webViewReload read an entry for every WebView handle without a null check.
   */
  private final HashMap<Integer, PageClient> gCustomWebViewClientMap = new HashMap<>();
  final HashMap<Integer, ChromeClient> gCustomWebChromeClientMap = new HashMap<>();

  /**
   * Cookies are stored for the target URL before loading, so the first request already carries
   * them; a null or empty array sets none. suppressEvents is cleared first so that this load
   * reports its result.
   */
  public void setWebViewUrl(final int viewHandle, final String url, final String[] cookies)
  {
    runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        if(gViewMap.containsKey(viewHandle))
        {
          View view = gViewMap.get(viewHandle);
          if (view instanceof WebView)
          {
            PageClient client = gCustomWebViewClientMap.get(viewHandle);
            client.suppressEvents = false;

            if (cookies != null && cookies.length > 0)
            {
              CookieManager cookieManager = CookieManager.getInstance();
              cookieManager.setAcceptCookie(true);

              for (int i = 0; i < cookies.length; ++i)
              {
                cookieManager.setCookie(url, cookies[i]);
              }
            }

            ((WebView)view).loadUrl(url);
          }
        }
      }
    });
  }

  public void setWebViewUrl(int viewHandle, String url)
  {
    setWebViewUrl(viewHandle, url, null);
  }

  /**
   * Reloads the current page and turns page-finished reporting back on.
   */
  public void webViewReload(final int viewHandle)
  {
    runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        if(gViewMap.containsKey(viewHandle))
        {
          View view = gViewMap.get(viewHandle);
          if (view instanceof WebView)
          {
            PageClient client = gCustomWebViewClientMap.get(viewHandle);
            client.suppressEvents = false;

            ((WebView)view).reload();
          }
        }
      }
    });
  }

  /**
   * Runs the script on the UI thread. The result comes back through onWebViewEvalResult with this
   * request handle and a status that is false when the result is null or empty.
   */
  public void evalWebView(final int viewHandle, final String js, final int requestHandle)
  {
    runOnUiThread(new EvalWebViewTask(viewHandle, js, requestHandle));
  }

  /**
   * The result is delivered with request handle -1 and a status that is always false, whatever the
   * script returns. Nothing is delivered for unknown handles or non-WebViews.
   */
  public void evalWebView(final int viewHandle, final String js)
  {
    runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        if (gViewMap.containsKey(viewHandle))
        {
          View view = gViewMap.get(viewHandle);
          if (view instanceof WebView)
          {
            ((WebView)view).evaluateJavascript(js, new ValueCallback<String>()
            {
              @Override
              public void onReceiveValue(final String result)
              {
                // evaluateJavascript calls back on the UI thread with a JSON-encoded string, which
                // is handed to the GL thread before native code sees it.
                mGLView.queueEvent(new Runnable()
                {
                  @Override
                  public void run()
                  {
                    onWebViewEvalResult(viewHandle, result, -1, false);
                  }
                });
              }
            });
          }
        }
      }
    });
  }

  /**
   * goBack does nothing when there is no history, which webViewCanGoBack reports in advance;
   * suppressEvents is left as it is.
   */
  public void webViewGoBack(final int viewHandle)
  {
    runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        if (gViewMap.containsKey(viewHandle))
        {
          View view = gViewMap.get(viewHandle);
          if (view instanceof WebView)
          {
            ((WebView)view).goBack();
          }
        }
      }
    });
  }

  /**
   * Returns the handle before the view exists. The WebView gets its own page and chrome clients, a
   * background colour from the argb components, and JavaScript and DOM storage enabled. It starts
   * hidden until setViewVisible or setViewFrame shows it.
   */
  int newWebView(final int x, final int y, final int w, final int h, final int r, final int g, final int b, final int a)
  {
    final int handle = gLastViewHandle.incrementAndGet();

    runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        WebView view = new WebView(MyActivity.this);
        PageClient client = new PageClient();
        ChromeClient chromeClient = new ChromeClient();

        // Both client maps are filled under the same handle as the view, so deleteView can drop
        // all three entries together.
        gCustomWebViewClientMap.put(handle, client);
        gCustomWebChromeClientMap.put(handle, chromeClient);

        view.setWebViewClient(client);
        view.setWebChromeClient(chromeClient);
        view.setBackgroundColor(Color.argb(a, r, g, b));
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Enable JavaScript support
        WebSettings webSettings = view.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        // The ScreenMetrics offsets are added only here; webViewResize and setViewFrame place the
        // view at the coordinates exactly as given.
        params.leftMargin = x + ScreenMetrics.offsetX;
        params.topMargin = y + ScreenMetrics.offsetY;
        params.alignWithParent = true;
        view.setLayoutParams(params);

        getParentView().addView(view, params);

        view.setVisibility(View.INVISIBLE);

        gViewMap.put(handle, view);
      }
    });

    return handle;
  }

  /**
   * Changes only the margins and size and leaves visibility as it is; non-WebView handles are
   * ignored.
   */
  public void webViewResize(final int viewHandle, final int x, final int y, final int w, final int h)
  {
    runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        if(gViewMap.containsKey(viewHandle))
        {
          View view = gViewMap.get(viewHandle);
          if (view instanceof WebView)
          {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
            params.leftMargin = x;
            params.topMargin = y;
            view.setLayoutParams(params);
          }
        }
      }
    });
  }

  /**
   * Returns null for an unknown font handle. Align codes map 0 to centred, 2 to the opposite edge,
   * and 1 or any other value to the normal edge, so 7 gives ALIGN_NORMAL.
   */
  public Bitmap newTextBitmap(int fontHandle, String text, float maxWidth, int align, boolean multiline)
  {
    if (!mFontHandles.containsKey(fontHandle))
      return null;

    Layout.Alignment alignment;

    switch(align)
    {
      case 0: alignment = Layout.Alignment.ALIGN_CENTER; break;
      case 1: default: alignment = Layout.Alignment.ALIGN_NORMAL; break;
      case 2: alignment = Layout.Alignment.ALIGN_OPPOSITE; break;
    }

    return mFontHandles.get(fontHandle).newTextBitmap(text, maxWidth, alignment, multiline);
  }

  /**
   * An unknown handle yields {0, 0}; otherwise FontHandle computes the result for the text wrapped
   * within area.
   */
  public float[] fontHandleGetWrap(int fontHandle, String text, float area)
  {
    if (!mFontHandles.containsKey(fontHandle))
      return new float[] {0.0f, 0.0f};

    return mFontHandles.get(fontHandle).getWrap(text, area);
  }

  /**
   * Each font getter returns 0 for an unknown handle instead of failing, so a stale handle gives
   * zero metrics.
   */
  public float fontHandleGetWidth(int fontHandle, String text)
  {
    if (!mFontHandles.containsKey(fontHandle))
      return 0.0f;

    return mFontHandles.get(fontHandle).getWidth(text);
  }

  public float fontHandleGetHeight(int fontHandle)
  {
    if (!mFontHandles.containsKey(fontHandle))
      return 0.0f;

    return mFontHandles.get(fontHandle).getHeight();
  }

  public float fontHandleGetLineHeight(int fontHandle)
  {
    if (!mFontHandles.containsKey(fontHandle))
      return 0.0f;

    return mFontHandles.get(fontHandle).getLineHeight();
  }

  public float fontHandleGetBaseline(int fontHandle)
  {
    if (!mFontHandles.containsKey(fontHandle))
      return 0.0f;

    return mFontHandles.get(fontHandle).getBaseline();
  }

  public float fontHandleGetAscent(int fontHandle)
  {
    if (!mFontHandles.containsKey(fontHandle))
      return 0.0f;

    return mFontHandles.get(fontHandle).getAscent();
  }

  public float fontHandleGetDescent(int fontHandle)
  {
    if (!mFontHandles.containsKey(fontHandle))
      return 0.0f;

    return mFontHandles.get(fontHandle).getDescent();
  }

  /**
   * Builds a non-cancelable dialog on the UI thread and stores it without showing it; showAlert
   * shows it. Up to three labels become the positive, negative and neutral buttons, which report
   * indices 0, 1 and 2 to onAlertClick on the GL thread. Labels past the third are ignored.
   */
  public int newAlert(final String text, final String[] buttons)
  {
    final int alertHandle = gLastAlertHandle.incrementAndGet();

    runOnUiThread(new Runnable()
    {
      public void run()
      {
        AlertDialog.Builder builder = new AlertDialog.Builder(MyActivity.this);
        builder.setMessage(text);

        if (buttons.length > 0)
        {
          builder.setPositiveButton(buttons[0], new DialogInterface.OnClickListener()
          {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
              mGLView.queueEvent(new Runnable()
              {
                public void run()
                {
                  onAlertClick(alertHandle, 0);
                }
              });

            }
          });

          // Back, on key release, dismisses the dialog and reports index 0. Each later
          // setOnKeyListener replaces this one, so the handler depends on the button count. With
          // no buttons there is no handler at all.
          builder.setOnKeyListener(new DialogInterface.OnKeyListener()
          {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
              if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK)
              {
                dialog.dismiss();
                mGLView.queueEvent(new Runnable()
                {
                  public void run()
                  {
                    onAlertClick(alertHandle, 0);
                  }
                });

                return true;
              }

              return false;
            }
          });
        }

        if (buttons.length > 1)
        {
          builder.setNegativeButton(buttons[1], new DialogInterface.OnClickListener()
          {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
              mGLView.queueEvent(new Runnable()
              {
                public void run()
                {
                  onAlertClick(alertHandle, 1);
                }
              });
            }
          });

          // Replaces the one-button handler, so with two buttons Back reports index 1.
          builder.setOnKeyListener(new DialogInterface.OnKeyListener()
          {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
              if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK)
              {
                dialog.dismiss();
                mGLView.queueEvent(new Runnable()
                {
                  public void run()
                  {
                    onAlertClick(alertHandle, 1);
                  }
                });

                return true;
              }

              return false;
            }
          });
        }

        if (buttons.length > 2) {
          builder.setNeutralButton(buttons[2], new DialogInterface.OnClickListener()
          {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

              mGLView.queueEvent(new Runnable()
              {
                public void run()
                {
                  onAlertClick(alertHandle, 2);
                }
              });
            }
          });
          // Clears the Back handler, so with three buttons only a button tap closes the dialog.
          builder.setOnKeyListener(null);
        }

        // Outside touches and the default Back handling never close the dialog. Only the handlers
        // above, hideAlert or deleteAlert do.
        builder.setCancelable (false);

        AlertDialog alertDialog = builder.create();
        // The dialog is stored only when this runnable runs, after newAlert has already returned
        // its handle.
        gAlertMap.put(alertHandle, alertDialog);

        Log.d("alert", "Alert " + alertHandle + " created");
      }
    });

    return alertHandle;
  }

  public int newAlert(String text)
  {
    return newAlert(text, new String[0]);
  }

  /**
   * Shows a dialog made by newAlert; an unknown or deleted handle is only logged.
   */
  public void showAlert(final int alertHandle)
  {
    runOnUiThread(new Runnable()
    {
      public void run()
      {
        if (gAlertMap.containsKey(alertHandle))
        {
          gAlertMap.get(alertHandle).show();
          Log.d("alert", "Alert " + alertHandle + " shown");
        }
        else
        {
          Log.e("alert", "Alert " + alertHandle + " not found");
        }
      }
    });
  }

  /**
   * hide keeps the dialog and its handle, so showAlert can show it again.
   */
  public void hideAlert(final int alertHandle)
  {
    runOnUiThread(new Runnable()
    {
      public void run()
      {
        if (gAlertMap.containsKey(alertHandle))
        {
          gAlertMap.get(alertHandle).hide();
          Log.d("alert", "Alert " + alertHandle + " hidden");
        }
        else
        {
          Log.e("alert", "Alert " + alertHandle + " not found");
        }
      }
    });
  }

  /**
   * Dismisses the dialog if it is showing, then forgets the handle; a later show or hide with it
   * only logs an error.
   */
  public void deleteAlert(final int alertHandle)
  {
    runOnUiThread(new Runnable()
    {
      public void run()
      {
        if (gAlertMap.containsKey(alertHandle))
        {
          if (gAlertMap.get(alertHandle).isShowing())
            gAlertMap.get(alertHandle).dismiss();

          gAlertMap.remove(alertHandle);
          Log.d("alert", "Alert " + alertHandle + " deleted");
        }
        else
        {
          Log.e("alert", "Alert " + alertHandle + " not found");
        }
      }
    });
  }

  /**
   * Replaces the positive button's label and handler on an existing dialog. It reports index 0,
   * like newAlert's first button.
   */
  public void addActionAlert(final int alertHandle, final String title)
  {
    runOnUiThread(new Runnable()
    {
      public void run()
      {
        if (gAlertMap.containsKey(alertHandle))
        {
          AlertDialog alertDialog = gAlertMap.get(alertHandle);
          alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, title, new DialogInterface.OnClickListener()
          {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
              mGLView.queueEvent(new Runnable()
              {
                @Override
                public void run()
                {
                  onAlertClick(alertHandle, 0);
                }
              });
            }
          });
        }
      }
    });
  }

  /**
   * Matches by id, because notifications are posted with the key's String.hashCode as id (see
   * createIntent). Two keys with equal hash codes cannot be told apart here.
   */
  public boolean isDeliveredNotification(String key)
  {
    NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
    StatusBarNotification[] list = nm.getActiveNotifications();
    for(StatusBarNotification notification: list )
    {
      if(notification.getId() == key.hashCode())
        return true;
    }

    return false;
  }

  /**
   * Sets plain text, labelled "text", as the primary clip; does nothing when there is no clipboard
   * service.
   */
  public void setClipboardText(final String text)
  {
    runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if(clipboard != null)
        {
          ClipData clip = ClipData.newPlainText("text", text);
          clipboard.setPrimaryClip(clip);
        }
      }
    });
  }

  /**
   * Blocking read on the UI thread. Returns the first clip item coerced to text, or an empty
   * string when the clipboard is empty or unavailable. coerceToText also turns URI and intent
   * items into text.
   */
  public String getClipboardText()
  {
    FutureTask<String> task = new FutureTask<>(new Callable<String>()
    {
      @Override
      public String call()
      {
        ClipData clipData;
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipData = clipboard != null ? clipboard.getPrimaryClip() : null;
        if (clipData == null || clipData.getItemCount() == 0)
          return "";
        CharSequence clipText = clipData.getItemAt(0).coerceToText(MyActivity.this);
        return clipText != null ? clipText.toString() : "";
      }
    });

    runOnUiThread(task);

    try
    {
      return task.get();
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
    catch (ExecutionException e)
    {
      e.printStackTrace();
    }

    return "";
  }

  abstract class JsResult
  {
  }

  /**
   * Null until firebaseInstallationsInit runs, then empty until its task completes, then either
   * the id or INSTALLATION_ID_CHECK_FAILED.
   */
  private String firebase_installation_identifier;
  private String INSTALLATION_ID_CHECK_FAILED = "failed";

  public String getFirebaseInstallationsID()
  {
    return firebase_installation_identifier;
  }

  public GLSurfaceView getGLView()
  {
    return mGLView;
  }

  /**
   * In multi-window mode this is the window area divided by the screen area; otherwise it is 1.
   * For example, a 1200 by 800 window on a 2400 by 1080 screen gives 960000 / 2592000, about 0.37.
   */
  public float getWindowScale()
  {
    if (isInMultiWindowMode()) {
      return ScreenMetrics.windowWidth * ScreenMetrics.windowHeight / (float)(ScreenMetrics.screenWidth * ScreenMetrics.screenHeight);
    }

    return 1.0f;
  }

  /**
   * Below API 33, and when the permission is already granted, the result is recorded at once.
   * Otherwise the system prompt opens and the answer arrives later through the launcher, so
   * getNotificationPermission can still return -2 right after this call.
   */
  public void requestNotificationPermission()
  {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
      // Check not required below 33
      notificationPermission = PackageManager.PERMISSION_GRANTED;
      return;
    }

    // Check if permission already granted
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
      notificationPermission = PackageManager.PERMISSION_GRANTED;
      return;
    }

    requestNotificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
  }

  /**
   * Registered as a field initialiser because activity result launchers must be registered before
   * the activity is started.
   */
  private ActivityResultLauncher<String> requestNotificationPermissionLauncher =
      registerForActivityResult(new ActivityResultContracts.RequestPermission(),
          isGranted -> MyActivity.handleNotificationPermission(this, isGranted));

  /**
   * Static bridge from the launcher callback to the instance that registered it.
   */
  public static void handleNotificationPermission(MyActivity instance, Boolean isGranted) {
    instance.onNotificationPermissionResult(isGranted);
  }

  private void onNotificationPermissionResult(Boolean isGranted) {
    if (isGranted) {
      notificationPermission = PackageManager.PERMISSION_GRANTED;
    } else {
      notificationPermission = PackageManager.PERMISSION_DENIED;
    }
  }

  public int getNotificationPermission()
  {
    return notificationPermission;
  }

  /**
   * -2 means not yet known: it is neither PERMISSION_GRANTED (0) nor PERMISSION_DENIED (-1).
   */
  private int notificationPermission = -2;

  /**
   * Stored in a static field and copied into every notification intent that createIntent builds
   * afterwards; alarms already scheduled keep the value they were built with.
   */
  public void setNotificationForegroundEnabled(boolean value)
  {
    notificationForegroundEnabled = value;
  }

  public String getModelName()
  {
    return android.os.Build.MODEL;
  }

  public String getOsVersion()
  {
    return android.os.Build.VERSION.RELEASE;
  }

  /**
   * Returns the long version code as text, such as "1234", or an empty string if the package
   * lookup fails.
   */
  public String getBuildVersion()
  {
    try
    {
      return String.valueOf(PackageInfoCompat.getLongVersionCode(getPackageManager().getPackageInfo(getPackageName(), 0)));
    }
    catch (PackageManager.NameNotFoundException e)
    {
      return "";
    }
  }

  /**
   * From API 31 this returns the maximum window bounds in the current orientation. Before that,
   * the real display size is folded to landscape, so this is the shorter side. For example, a 1080
   * by 2400 display gives 1080 on older releases whichever way the device is held.
   */
  public int getDeviceHeight()
  {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      return this.createWindowContext(
              getDisplay(), WindowManager.LayoutParams.TYPE_APPLICATION, null).getSystemService(WindowManager.class).getMaximumWindowMetrics().getBounds().height();
    }
    Point pt = new Point();
    getWindowManager().getDefaultDisplay().getRealSize(pt);
    return Math.min(pt.x, pt.y);
  }

  /**
   * Counterpart of getDeviceHeight: before API 31 it returns the longer side, for example 2400 for
   * a 1080 by 2400 display.
   */
  public int getDeviceWidth()
  {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      return this.createWindowContext(
              getDisplay(), WindowManager.LayoutParams.TYPE_APPLICATION, null).getSystemService(WindowManager.class).getMaximumWindowMetrics().getBounds().width();
    }
    Point pt = new Point();
    getWindowManager().getDefaultDisplay().getRealSize(pt);
    return Math.max(pt.x, pt.y);
  }

  public int getWindowOffsetX()
  {
    return ScreenMetrics.offsetX;
  }

  public int getWindowOffsetY()
  {
    return ScreenMetrics.offsetY;
  }

  /**
   * In multi-window mode this is the window area, widened by the offsets on both sides, divided by
   * the full display area; otherwise it is 1. For example, a 1000 by 600 window with offsets 20
   * and 10 on a 2400 by 1080 display gives 1040 × 620 / 2592000, about 0.25.
   */
  public float getScreenWindowRatio()
  {
    if (isInMultiWindowMode()) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        WindowMetrics metrics = this
            .createWindowContext(getDisplay(), WindowManager.LayoutParams.TYPE_APPLICATION, null)
            .getSystemService(WindowManager.class)
            .getMaximumWindowMetrics();

        return (float)(ScreenMetrics.windowWidth + ScreenMetrics.offsetX * 2) * (ScreenMetrics.windowHeight + ScreenMetrics.offsetY * 2)
            / (metrics.getBounds().width() * metrics.getBounds().height());
      } else {
        Point pt = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(pt);

        return (float)(ScreenMetrics.windowWidth + ScreenMetrics.offsetX * 2) * (ScreenMetrics.windowHeight + ScreenMetrics.offsetY * 2)
            / (pt.x * pt.y);
      }
    }
    return 1.0f;
  }

  /**
   * Cutout insets exist from API 28; before that, and while mDisplayCutout is null, the top inset
   * is 0. Values are scaled by ScreenMetrics.scale, so an 80-pixel inset at scale 0.5 gives 40.
   */
  public int getSafeInsetTop() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
      return 0;
    } else {
      if (mDisplayCutout == null) {
        return 0;
      }

      return (int)(mDisplayCutout.getSafeInsetTop() * ScreenMetrics.scale());
    }
  }

  public int getSafeInsetBottom() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
      return 0;
    } else {
      if (mDisplayCutout == null) {
        return 0;
      }
      
      return (int)(mDisplayCutout.getSafeInsetBottom() * ScreenMetrics.scale());
    }
  }

  /**
   * Before API 28, a fixed side inset is used when ScreenMetrics.aspectRatio is at least 1.9: 2.2
   * gives 88 × scale, while 1.78 gives 0. getSafeInsetRight follows the same rule.
   */
  public int getSafeInsetLeft() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
      if (ScreenMetrics.aspectRatio >= 1.9f) {
        return (int)(88 * ScreenMetrics.scale());
      }
      return 0;
    } else {
      if (mDisplayCutout == null) {
        return 0;
      }

      return (int)(mDisplayCutout.getSafeInsetLeft() * ScreenMetrics.scale());
    }
  }

  public int getSafeInsetRight() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
      if (ScreenMetrics.aspectRatio >= 1.9f) {
        return (int)(88 * ScreenMetrics.scale());
      }
      return 0;
    } else {
      if (mDisplayCutout == null) {
        return 0;
      }

      return (int)(mDisplayCutout.getSafeInsetRight() * ScreenMetrics.scale());
    }
  }

  public int getProcessorCount()
  {
    return Runtime.getRuntime().availableProcessors();
  }

  /**
   * Bytes in use on the Java heap: the heap claimed so far minus its free part, not the maximum
   * heap size.
   */
  public long getDalvikHeapAllocatedSize()
  {
    final long total = Runtime.getRuntime().totalMemory();
    final long free = Runtime.getRuntime().freeMemory();
    return total - free;
  }

  public long getNativeHeapAllocatedSize()
  {
    return android.os.Debug.getNativeHeapAllocatedSize();
  }

  /**
   * Fills three slots. Index 0 is 4 while charging, index 1 is the battery percentage when not
   * charging, and index 2 is an estimate from the charge counter and average current, left at 0
   * unless that current is positive.
   */
  public float[] getPowerInfo()
  {
    float[] result = new float[3];

    BatteryManager batteryManager = (BatteryManager)getSystemService(BATTERY_SERVICE);

    if (batteryManager != null && batteryManager.isCharging()) {
      result[0] = 4;
    } else {
      result[1] = batteryManager != null ? batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) : 0;
    }


    // For example, at 40 percent the remaining factor is 0.6. With a counter of 2000000 and an
    // average current of 500, the estimate is 2000000 × 3600 / 500 × 0.6 = 8640000. While
    // charging, index 1 stays 0, so the factor is 1.
    double currentLevel = result[1];
    double percent = currentLevel / 100.0;
    double heuristicsRemaining = 1.0 - percent;
    double capacity_mAh = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
    double current_mA = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE);

    if (current_mA > 0.0) {
      currentLevel = (capacity_mAh * 3600.0) / current_mA;
      currentLevel = heuristicsRemaining * currentLevel;
      result[2] = (float)Math.ceil(currentLevel);
    }

    return result;
  }

  public boolean isGrantedNotification()
  {
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) !=
        PackageManager.PERMISSION_GRANTED) {
      return false;
    }

    return true;
  }

  /**
   * A network that is still connecting counts as available; no active network gives false.
   */
  public boolean isNetworkAvailable()
  {
    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
  }

  public boolean isTablet()
  {
    return ScreenMetrics.isTablet;
  }

  /**
   * Blocking query that is true only for VISIBLE, so both new views that start INVISIBLE and views
   * hidden with GONE report false.
   */
  public boolean isViewVisible(final int viewHandle)
  {
    FutureTask<Boolean> task = new FutureTask<Boolean>(new Callable<Boolean>()
    {
      @Override
      public Boolean call()
      {
        if (gViewMap.containsKey(viewHandle))
        {
          return gViewMap.get(viewHandle).getVisibility() == View.VISIBLE;
        }

        return false;
      }
    });

    runOnUiThread(task);

    try
    {
      return task.get();
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
    catch (ExecutionException e)
    {
      e.printStackTrace();
    }

    return false;
  }

  /**
   * For WebViews, disabling installs listeners that consume every touch and the Back key, and
   * enabling removes them, rather than calling setEnabled. Other views use setEnabled.
   */
  public void setViewEnabled(final int viewHandle, final boolean enabled)
  {
    runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        if (gViewMap.containsKey(viewHandle))
        {
          View view = gViewMap.get(viewHandle);
          if (view instanceof WebView)
          {
            WebView web = (WebView)view;
            if (enabled)
            {
              web.setOnTouchListener(null);
              web.setOnKeyListener(null);
            }
            else
            {
              web.setOnTouchListener(new View.OnTouchListener()
              {
                @Override
                public boolean onTouch(View view, MotionEvent event) { return true; }
              });

              web.setOnKeyListener(new View.OnKeyListener()
              {
                @Override
                public boolean onKey(View view, int i, KeyEvent keyEvent) { return i == KeyEvent.KEYCODE_BACK; }
              });
            }
          }
          else
          {
            view.setEnabled(enabled);
          }
        }
      }
    });
  }

  /**
   * Any WebView reports true whatever setViewEnabled did, because its listeners are not inspected.
   */
  public boolean isViewEnabled(final int viewHandle)
  {
    final FutureTask<Boolean> task = new FutureTask<>(new Callable<Boolean>()
    {
      @Override
      public Boolean call()
      {
        if (gViewMap.containsKey(viewHandle))
        {
          View view = gViewMap.get(viewHandle);
          if (view instanceof WebView)
            return true;
          else
            return view.isEnabled();
        }

        return false;
      }
    });
    runOnUiThread(task);

    try
    {
      return task.get();
    }
    catch (InterruptedException | ExecutionException e)
    {
      e.printStackTrace();
    }

    return false;
  }

  public void bringToFront(final int viewHandle)
  {
    runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        if (gViewMap.containsKey(viewHandle))
        {
          gViewMap.get(viewHandle).bringToFront();
        }
      }
    });
  }

  /**
   * Alpha runs from 0 to 255 and maps linearly to 0..1, so 128 gives about 0.50.
   */
  public void setViewAlpha(final int viewHandle, final int alpha)
  {
    runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        if (gViewMap.containsKey(viewHandle))
        {
          gViewMap.get(viewHandle).setAlpha(alpha / 255.0f);
        }
      }
    });
  }

  /**
   * True when at least one installed activity handles ACTION_VIEW for the URL. From API 30,
   * package visibility rules can hide handlers from this query.
   */
  public boolean canOpenURL(final String url)
  {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(url));
    List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);

    return !(list.size() <= 0);
  }

  /**
   * Opens the URL only if an activity resolves it, so unhandled schemes return false instead of
   * throwing ActivityNotFoundException.
   */
  public boolean openURL(final String url)
  {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(url));

    if (intent.resolveActivity(getPackageManager()) != null)
    {
      this.startActivity(intent);
      return true;
    }

    return false;
  }

  /**
   * These wrappers delegate to the SDK manager's services and need onCreate to have created mSdk
   * and mGLView first.
   */
  boolean googleplayIsSignedIn()
  {
    return mSdk.googleplay().isSignedIn(this);
  }

  void googleplaySignIn(final boolean preferAchievements)
  {
    mSdk.googleplay().signIn(this, mGLView, preferAchievements);
  }

  void googleplaySignOut()
  {
    mSdk.googleplay().signOut(this);
  }

  void googleplayShowAchievements()
  {
    mSdk.googleplay().showAchievements(this);
  }

  void googleplayUnlockAchievement(final String achievementID)
  {
    mSdk.googleplay().unlockAchievement(this, achievementID);
  }

  void admobInit(final String testDeviceIDs)
  {
    mSdk.admob().init(this, testDeviceIDs);
  }

  void admobShow(final float x, final boolean bottom)
  {
    mSdk.admob().show(this, x, bottom);
  }

  void admobShow(final float x, final boolean bottom, final int width, final int height)
  {
    mSdk.admob().showWithSize(this, x, bottom, width, height);
  }

  void admobHide()
  {
    mSdk.admob().hide(this);
  }

  void adjustTrackEvent(final String eventToken, final String zuid)
  {
    mSdk.adjust().trackEvent(this, eventToken, zuid);
  }

  void adjustInit(final String appToken, final String environment)
  {
    mSdk.adjust().init(this, appToken, environment);
  }

  void adjustSetThirdPartySharing(final boolean enabled)
  {
    mSdk.adjust().setThirdPartySharing(this, enabled);
  }

  void adjustTrackEvent(final String eventToken, final double revenue, final String currency, final String purchaseID, final String zuid)
  {
    mSdk.adjust().trackRevenueEvent(this, eventToken, revenue, currency, purchaseID, zuid);
  }

  void deploygateLaunch(final String version)
  {
    mSdk.deploygate().launch(this, version);
  }

  public boolean isBluetoothEnabled() { return mSdk.aibeacon().isBluetoothEnabled(); }

  public boolean isBluetoothSupported() { return mSdk.aibeacon().isBluetoothSupported(); }

  public boolean isWifiEnabled()
  {
    return mSdk.aibeacon().isWifiEnabled(this, mGLView);
  }

  public boolean isWifiSupported() { return mSdk.aibeacon().isWifiSupported(this, mGLView); }

  public boolean isLocationEnabled()
  {
    return mSdk.aibeacon().isLocationEnabled(this, mGLView);
  }

  public boolean hasLocationPermission()
  {
    return mSdk.aibeacon().hasLocationPermission(this);
  }

  public boolean hasWifiPermission()
  {
    return mSdk.aibeacon().hasWifiPermission(this);
  }

  /**
   * Shows one plain WebView in its own full-screen container above everything else; a second call
   * while it is open is ignored. Unlike newWebView, it uses a default client, sets nothing on
   * JavaScript and has no handle. closeBrowser removes it.
   */
  void openBrowser(final String url, final int x, final int y, final int w, final int h, final int r, final int g, final int b)
  {
    runOnUiThread(new Runnable()
    {
      public void run()
      {
        // already showing the browser!
        if (mLayout != null) return;

        mWebView = new WebView(MyActivity.this);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setBackgroundColor(Color.rgb(r, g, b));
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWebView.loadUrl(url);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        params.leftMargin = x;
        params.topMargin = y;
        mWebView.setLayoutParams(params);

        mLayout = new RelativeLayout(MyActivity.this);
        addContentView(mLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        mLayout.addView(mWebView, params);
      }
    });
  }

  /**
   * Removes the container from the content root and clears both fields, so openBrowser can open a
   * new browser.
   */
  void closeBrowser()
  {
    runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        if (mWebView == null) return;

        ViewGroup root = findViewById(android.R.id.content);
        for(int i = 0; i < root.getChildCount(); i++)
        {
          if(root.getChildAt(i) == mLayout)
          {
            root.removeViewAt(i);
            break;
          }
        }

        mWebView = null;
        mLayout = null;
      }
    });
  }

  /**
   * Looks up a specific package; NameNotFoundException means it is not installed.
   */
  boolean lineIsInstalled()
  {
    try
    {
      this.getPackageManager().getPackageInfo("jp.naver.line.android", PackageManager.GET_ACTIVITIES);
      return true;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      return false;
    }
  }

  /**
   * Calls onPause on every WebView in gViewMap; the openBrowser view is not registered there, so
   * it is not included.
   */
  private void pauseWebViews()
  {
    for (Object view : gViewMap.values()) {
      if (view instanceof WebView) {
        ((WebView)view).onPause();
      }
    }
  }

  private void resumeWebViews()
  {
    for (Object view : gViewMap.values()) {
      if (view instanceof WebView) {
        ((WebView)view).onResume();
      }
    }
  }

  /**
   * Watches global layout of the first content child and calls the listener only when the shown
   * state flips. setContentView must already have run, because this reads that child.
   */
  private void setKeyboardVisibilityListener(final KeyboardVisibilityListener listener) {
    final View contentView = ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);

    contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      private final Rect visibleFrame = new Rect();

      private boolean keyboardShown;
      // The keyboard counts as shown once the visible frame is this many dp shorter than the root view.
      private final int minHeight = 100;
      private final int thresholdDp = minHeight + 48;

      @Override
      public void onGlobalLayout() {
        int thresholdPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, thresholdDp, contentView.getResources().getDisplayMetrics());
        contentView.getWindowVisibleDisplayFrame(visibleFrame);

        // The threshold is 148 dp converted to pixels at the current density. For example, at
        // density 2.75 it is 407 px, and a 2400 px root with a 1900 px visible frame gives 500, so
        // the keyboard counts as shown.
        final int bottomOffset = contentView.getRootView().getHeight() - (visibleFrame.bottom - visibleFrame.top);
        boolean shown = bottomOffset >= thresholdPx;
        if (shown == keyboardShown) {
          return;
        }
        keyboardShown = shown;
        listener.onVisibilityChanged(keyboardShown);
      }
    });
  }

  /**
   * Every intent is forwarded to the messaging library's forwarding service as a message-receive
   * work item, carrying its extras and data. A VIEW intent with a URI also sends that URI to
   * native request.
   */
  @Override
  public void onNewIntent(Intent intent)
  {
    Intent forwardedIntent = new Intent(this, MessageForwardingService.class);
    forwardedIntent.setAction("com.google.android.c2dm.intent.RECEIVE");
    forwardedIntent.putExtras(intent);
    forwardedIntent.setData(intent.getData());
    MessageForwardingService.enqueueWork(this, forwardedIntent);

    Uri uri;
    String action = intent.getAction();
    if (Intent.ACTION_VIEW.equals(action)) {
      uri = intent.getData();

      if (uri != null) {
        request(uri.toString());
      }
    }
  }

  @Override
  protected void attachBaseContext(Context base)
  {
    super.attachBaseContext(base);
  }

  /**
   * The wrappers from here down to the next group forward straight to one SDK manager service
   * without checks of their own; connect also receives mGLView.
   */
  public void tapjoySetDebugEnabled(boolean enable)
  {
    mSdk.tapjoy().setDebugEnabled(enable);
  }

  public void tapjoyConnect(final String key)
  {
    mSdk.tapjoy().connect(this, mGLView, key);
  }

  public boolean tapjoyIsConnected()
  {
    return mSdk.tapjoy().isConnected();
  }

  public void tapjoyGetCurrencyBalance()
  {
    mSdk.tapjoy().getCurrencyBalance();
  }

  public void tapjoySpendCurrency(int n)
  {
    mSdk.tapjoy().spendCurrency(n);
  }

  public void tapjoyTrackEvent(final String category, final String name)
  {
    mSdk.tapjoy().trackEvent(category, name);
  }

  public void tapjoyTrackEvent(final String category, final String name, final String parameter1, final String parameter2)
  {
    mSdk.tapjoy().trackEventWithParameters(category, name, parameter1, parameter2);
  }

  public void tapjoyTrackEvent(final String category, final String name, final String parameter1, final String parameter2, final String value1Name, final long value1)
  {
    mSdk.tapjoy().trackEventWithValue(category, name, parameter1, parameter2, value1Name, value1);
  }

  public void tapjoyTrackEvent(final String category, final String name, final String parameter1, final String parameter2, final String value1Name, final long value1, final String value2Name, final long value2)
  {
    mSdk.tapjoy().trackEventWithTwoValues(category, name, parameter1, parameter2, value1Name, value1, value2Name, value2);
  }

  public void tapjoyTrackEvent(final String category, final String name, final String parameter1, final String parameter2, final String value1Name, final long value1, final String value2Name, final long value2, final String value3Name, final long value3)
  {
    mSdk.tapjoy().trackEventWithThreeValues(category, name, parameter1, parameter2, value1Name, value1, value2Name, value2, value3Name, value3);
  }

  public void tapjoyTrackPurchase(String productID, String currencyCode, double amount, String receipt, String signature)
  {
    mSdk.tapjoy().trackPurchaseWithAmount(productID, currencyCode, amount, receipt, signature);
  }

  public void tapjoyTrackPurchase(String productID, String currencyCode, String priceLabel, String receipt)
  {
    mSdk.tapjoy().trackPurchase(productID, currencyCode, priceLabel, receipt);
  }

  public void tapjoySetUserLevel(int level)
  {
    mSdk.tapjoy().setUserLevel(level);
  }

  public void tapjoyBelowConsentAge(boolean allow)
  {
    mSdk.tapjoy().belowConsentAge(allow);
  }

  public boolean tapjoyGetComebackPushNotifierFlag()
  {
    return mSdk.tapjoy().getComebackPushNotifierFlag();
  }

  public void tapjoyRequestPlacement(String placementName, double mediationRevenue)
  {
    mSdk.tapjoy().requestPlacement(placementName, mediationRevenue);
  }

  public boolean tapjoyIsPlacementReady(String placementName)
  {
    return mSdk.tapjoy().isPlacementReady(placementName);
  }

  public boolean tapjoyIsPlacementAvailable(String placementName)
  {
    return mSdk.tapjoy().isPlacementAvailable(placementName);
  }

  public boolean tapjoyShowPlacement(String placementName)
  {
    return mSdk.tapjoy().showPlacement(placementName);
  }

  public void tapjoyResetPlacement(String placementName)
  {
    mSdk.tapjoy().resetPlacement(placementName);
  }

  public void tapjoySetUserConsent(boolean consent)
  {
    mSdk.tapjoy().setUserConsent(consent);
  }

  /**
   * init receives the activity and mGLView; the other calls in this group forward their arguments
   * unchanged.
   */
  public void ironsourceInit(String appKey, String userId)
  {
    mSdk.ironsource().init(this, mGLView, appKey, userId);
  }

  public void ironsourceLoadRewardedVideo()
  {
    mSdk.ironsource().loadRewardedVideo();
  }

  public boolean ironsourceIsAvailable()
  {
    return mSdk.ironsource().isAvailable();
  }

  public void ironsourceShow(final String placeName)
  {
    mSdk.ironsource().show(placeName);
  }

  public void ironsourceChangeAdQualityUserId(String userId)
  {
    mSdk.ironsource().changeAdQualityUserId(userId);
  }

  public void ironsourceSetConsent(boolean consent)
  {
    mSdk.ironsource().setConsent(consent);
  }

  public void ironsourceSetChild(boolean isChild)
  {
    mSdk.ironsource().setChild(isChild);
  }

  /**
   * Beacon wrappers; permission results for this service arrive through
   * onRequestPermissionsResult.
   */
  public void aibeaconInit(final String region, final String uuid, final String major)
  {
    mSdk.aibeacon().init(this, mGLView, region, uuid, major);
  }

  public boolean aibeaconSupported()
  {
    return mSdk.aibeacon().isSupported();
  }

  public void aibeaconSetRemoteNotificationSenderId(String senderId)
  {
    mSdk.aibeacon().setRemoteNotificationSenderId(this, senderId);
  }

  public void aibeaconStart()
  {
    mSdk.aibeacon().start(this, mGLView);
  }

  public void aibeaconStop()
  {
    mSdk.aibeacon().stop(this);
  }

  /**
   * Native entry points implemented in the loaded library. This class mostly calls the event
   * callbacks through mGLView.queueEvent so they run on the GL thread; the delayed queueEvent is
   * the exception.
   */
  public native static void sysInit(MyActivity activity);
  public native static void fsInit(AssetManager res);
  public native static void gfxInit();
  public native static void appInit();
  public native static void appUpdateDraw();
  public native static void gfxResize(int x, int y, int w, int h);
  public native static int getSizeWidth();
  public native static int getSizeHeight();
  public native static int getWindowWidth();
  public native static int getWindowHeight();
  public native static int getDrawableWidth();
  public native static int getDrawableHeight();
  public native static void appKey(String key, int code, boolean first);
  public native static void appTouch(int i, int eventType, float x, float y, float pressure);
  public native static void focus(boolean active);
  public native static void visible(boolean active);
  public native static void showLog(String log);
  public native static void request(String url);
  public native static void newResponse(int requestHandle, int connectionState, String errorString, String mimeType, ByteBuffer loadedRange, boolean isEncrypted);
  public native static void onResponseCodeHeaders(int requestHandle, int statusCode, String headers, String encoding);
  public native static void onResponseData(int requestHandle, ByteBuffer data);
  public native static void onResponseFinish(int requestHandle, boolean success);
  public native static void onButtonClick(int viewHandle);
  public native static void onAlertClick(int alertHandle, int buttonID);
  public native static void onIapList(int requestHandle, String[] priceList, boolean status);
  public native static void onIapBuy(int responseCode, String id, String orderID);
  public native static void onIapPurchases(String[] identificationList, String[] orders, String[] purchases);
  public native static void onIapPurchases2(String[] identificationList, String[] orders, String[] purchases, int[] types);
  public native static void onWebViewResult(int viewHandle, String url, boolean isError);
  static public native void onWebViewEvalResult(int viewHandle, String url, int requestHandle, boolean status);
  public native static boolean onWebViewFilter(int viewHandle, String url);
  public native static void kill();
  public static native void runCompletedCallback(int requestHandle);
  public native static void firebaseInAppMessagingCallback(String eventName);

  /**
   * Captures its arguments so the evaluation runs later on the UI thread. A handle deleted before
   * then, or one that is not a WebView, produces no callback at all.
   */
  public class EvalWebViewTask implements Runnable
  {
    private final int mViewHandle, mRequestHandle;
    private final String mJs;

    public EvalWebViewTask(final int viewHandle, final String js, final int requestHandle)
    {
      mViewHandle = viewHandle;
      mJs = js;
      mRequestHandle = requestHandle;
    }

    @Override
    public void run()
    {
      if(!gViewMap.containsKey(mViewHandle))
        return;

      View view = gViewMap.get(mViewHandle);
      if (!(view instanceof WebView))
        return;

      ValueCallback<String> cb = new ValueCallback<String>()
      {
        @Override
        public void onReceiveValue(final String result) {
          // Status is false for null or empty results. A script returning undefined yields the
          // string "null", so it counts as success.
          final boolean canceled = result == null || result.length() == 0;
          mGLView.queueEvent(new Runnable()
          {
            @Override
            public void run()
            {
              onWebViewEvalResult(mViewHandle, result, mRequestHandle, !canceled);
            }
          });
        }
      };

      WebView web = (WebView)view;
      web.evaluateJavascript(mJs, cb);
    }
  }

  /**
   * Runs the completion callback on the GL thread at its next turn in the queue.
   */
  public void queueEvent(final int requestHandle)
  {
    mGLView.queueEvent(new Runnable()
    {
      public void run()
      {
        runCompletedCallback(requestHandle);
      }
    });
  }

  /**
   * Sleeps on a new thread, then calls runCompletedCallback on that same thread rather than on the
   * GL thread. For example, 1.5 gives a 1500 ms wait. An interrupted sleep is swallowed, so the
   * callback fires early.
   */
  public void queueEvent(final int requestHandle, final float mSec)
  {
    Thread t = new Thread()
    {
      public void run()
      {
        try
        {
          Thread.sleep((long)(mSec * 1000));
        }
        catch (Exception e) {}

        runCompletedCallback(requestHandle);
      }
    };

    t.start();
  }

  /**
   * The screen stays on only while the window is showing with the flag set; false clears the flag.
   */
  public void setKeepAwake(final boolean keepAwake)
  {
    runOnUiThread(new Runnable()
    {
      public void run()
      {
        if (keepAwake) {
          getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
          getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
      }
    });
  }

  /**
   * Runs on the calling thread. The keyboard opens for mGLView and closes using mGLView's window
   * token.
   */
  public void setTextInput(final boolean enabled)
  {
    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    if (imm != null) {
      if (enabled)
        imm.showSoftInput(mGLView, 0);
      else
        imm.hideSoftInputFromWindow(mGLView.getWindowToken(), 0);
    }
  }

  public boolean canScheduleExactAlarms()
  {
    return canScheduleExactAlarms(this);
  }

  /**
   * Before API 31, exact alarms need no special access, so true is returned.
   */
  public static boolean canScheduleExactAlarms(Context ctx) {
    AlarmManager alarmManager = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
      return alarmManager.canScheduleExactAlarms();
    } else {
      return true;
    }
  }

  /**
   * Without notification permission nothing is scheduled or stored. Otherwise an alarm fires the
   * broadcast from createIntent after secondsFromNow. With isStoring, the title, text and delay
   * are also saved under keys built from uniqueKey.
   */
  public static void scheduleNotification(Context ctx, float secondsFromNow, String message, String title, String text, String uniqueKey, boolean mute, boolean isStoring)
  {
    if (!isGrantedNotification(ctx)) {
      Log.d("Notification", "permission.POST_NOTIFICATIONS != PERMISSION_GRANTED");
      return;
    }

    // Seconds are truncated before this timestamp, which only becomes the notification's shown
    // time, while the alarm uses the untruncated product: 2.5 gives +2000 ms here and +2500 ms for
    // the alarm.
    long delay = System.currentTimeMillis() + 1000L * (long)secondsFromNow;

    PendingIntent intent = createIntent(ctx, message, title, text, uniqueKey, delay, mute);
    long futureInMillis = System.currentTimeMillis() + (long)(1000.0f * secondsFromNow);
    AlarmManager alarmManager = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);

    if (alarmManager != null)
    {
      // From API 31, exact scheduling needs the user's permission; without it set is used, which
      // lets the system defer delivery. Below 31 the alarm is always exact and allowed while idle.
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
        if (canScheduleExactAlarms(ctx)) {
          alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, futureInMillis, intent);
        } else {
          alarmManager.set(AlarmManager.RTC_WAKEUP, futureInMillis, intent);
        }
      } else {
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, futureInMillis, intent);
      }
    }

    if (isStoring)
    {
      SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
      // For key DAILY, notification_DAILY holds whole seconds, and notification_DAILY_title and
      // notification_DAILY_text hold the strings.
      prefs.putLong("notification_" + uniqueKey, (long)secondsFromNow);
      prefs.putString("notification_" + uniqueKey + "_title", title);
      prefs.putString("notification_" + uniqueKey + "_text", text);
      // Keys containing EVENT_CALENDAR also store the due time as yyyy-MM-dd-HH-mm-ss, in UTC from
      // API 26 and in the default time zone below it.
      if (uniqueKey.contains("EVENT_CALENDAR"))
      {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
          LocalDateTime future = LocalDateTime.now(ZoneId.of("UTC"));
          future = future.plusSeconds((long)secondsFromNow);
          DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd-HH-mm-ss");
          prefs.putString("notification_" + uniqueKey + "_date", future.format(format));
        }
        else
        {
          Calendar future = Calendar.getInstance();
          future.add(Calendar.SECOND, (int)secondsFromNow);
          SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
          String dateString = format.format(future.getTime());
          prefs.putString("notification_" + uniqueKey + "_date", dateString);
        }
      }
      prefs.apply();
    }
  }

  /**
   * Rebuilds the PendingIntent with the same request code (the key's hash) and the same target
   * component, so it matches the scheduled one. Cancelling it and the alarm stops a pending
   * notification, and a shown one is removed by the same id. A SecurityException is swallowed and
   * the remaining steps are skipped.
   */
  static public void cancelNotification(Context ctx, String key, boolean isStoring)
  {
    try
    {
      PendingIntent sender = createIntent(ctx, "", "", "", key, 0, false);
      if (sender != null)
        sender.cancel();

      AlarmManager alarmManager = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);

      if (alarmManager != null)
        alarmManager.cancel(sender);

      NotificationManager notificationManager = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
      notificationManager.cancel(key.hashCode());

      if (isStoring)
      {
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        prefs.remove("notification_" + key);
        prefs.remove("notification_" + key + "_title");
        prefs.remove("notification_" + key + "_text");
        if (key.contains("EVENT_CALENDAR"))
          prefs.remove("notification_" + key + "_date");
        prefs.apply();
      }
    }
    catch(SecurityException ex) { }
  }

  public void cancelNotification(String key)
  {
    cancelNotification(this, key, true);
  }

  public void scheduleNotification(float secondsFromNow, String message, String title, String text, String uniqueKey, boolean mute)
  {
    scheduleNotification(this, secondsFromNow, message, title, text, uniqueKey, mute, true);
  }

  public static boolean isGrantedNotification(Context ctx)
  {
    if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.POST_NOTIFICATIONS) !=
        PackageManager.PERMISSION_GRANTED) {
      return false;
    }

    return true;
  }

  public void requestScheduleExactAlarms()
  {
    Intent goToSettings = new Intent(android.provider.Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
    this.startActivity(goToSettings);
  }

  /**
   * Builds the notification in advance and packs it, with its id (the key's String hash) and, from
   * API 26, a channel description, into a broadcast intent for NotificationPublisher. The
   * PendingIntent uses that hash as its request code with FLAG_UPDATE_CURRENT, so later calls for
   * the same key update the same PendingIntent.
   */
  protected static PendingIntent createIntent(Context ctx, String message, String title, String text, String uniqueKey, long delay, boolean mute)
  {
    // Channel names come from string resources, and every key containing EVENT_CALENDAR shares one
    // name. For example, EVENT_CALENDAR_3 looks up notification_category_name_EVENT_CALENDAR,
    // while DAILY looks up notification_category_name_DAILY. The resource must exist or localize
    // throws.
    String channelName = localize(ctx, "notification_category_name_" + (!uniqueKey.contains("EVENT_CALENDAR") ? uniqueKey : "EVENT_CALENDAR"));

    Intent notificationIntent = new Intent(ctx.getApplicationContext(), MyActivity.class);
    notificationIntent.setAction(Intent.ACTION_MAIN);
    notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    PendingIntent contentIntent = PendingIntent.getActivity(ctx.getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_MUTABLE);

    NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
    style.bigText(text);

    // The channel id is the package-prefixed name plus the full key, so each key, including each
    // EVENT_CALENDAR variant, gets its own channel.
    Notification notification =
        new NotificationCompat.Builder(ctx.getApplicationContext(), "jp.co.welrenix.battlecats.NotificationChannel." + uniqueKey)
            .setContentTitle(title)
            .setContentText(text)
            .setSmallIcon(NotificationResources.smallIcon)
            .setWhen(delay)
            .setContentIntent(contentIntent)
            .setStyle(style)
            .setAutoCancel(true)
            .build();

    Intent notificationPublisherIntent = new Intent(ctx.getApplicationContext(), NotificationPublisher.class);
    notificationPublisherIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, uniqueKey.hashCode());
    notificationPublisherIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
    {
      // Muted keys get a low-importance channel with no sound, and others get default importance;
      // the lock screen shows a redacted version.
      NotificationChannel notificationChannel = new NotificationChannel(
          "jp.co.welrenix.battlecats.NotificationChannel." + uniqueKey,
          channelName,
          mute ? NotificationManager.IMPORTANCE_LOW : NotificationManager.IMPORTANCE_DEFAULT);
      notificationChannel.setDescription(title);
      notificationChannel.enableLights(true);
      notificationChannel.enableVibration(true);
      if (mute)
        notificationChannel.setSound(null, null);
      notificationChannel.setLightColor(Color.WHITE);
      notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
      notificationPublisherIntent.putExtra(NotificationPublisher.NOTIFICATION_CHANNEL, notificationChannel);
    }
    notificationPublisherIntent.putExtra(NotificationPublisher.FOREGROUND_ENABLED, notificationForegroundEnabled);
    notificationIntent.addCategory(uniqueKey);
    return PendingIntent.getBroadcast(ctx.getApplicationContext(), uniqueKey.hashCode(), notificationPublisherIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
  }

  /**
   * getIdentifier returns 0 for a missing name, and getString(0) then throws
   * Resources.NotFoundException, so callers must pass names of existing string resources.
   */
  public static String localize(Context ctx, String name)
  {
    Resources resources = ctx.getResources();
    int resourceID = resources.getIdentifier(name, "string", ctx.getPackageName());
    return resources.getString(resourceID);
  }

  /**
   * Shares text plus one file through the system chooser. The FileProvider authority is the
   * package name, and the file must lie under a path configured for that provider, or
   * getUriForFile throws IllegalArgumentException.
   */
  public void share(float posX, float posY, float sizeW, float sizeH, String content, String path)
  {
    File fileDestination = new File(path);
    Uri fileUri = FileProvider.getUriForFile(this, getPackageName(), fileDestination);

    ShareCompat.IntentBuilder.from(this).setSubject(getString(StringResources.shareSubject)).setType("*/*")
        .setText(content).setStream(fileUri).startChooser();
  }

  /**
   * Fills n bytes from SecureRandom into a direct buffer, whose memory native code can address;
   * after put, the buffer's position is left at n.
   */
  public ByteBuffer randomData(int n)
  {
    SecureRandom secureRandom = new SecureRandom();
    byte[] r = new byte[n];
    secureRandom.nextBytes(r);
    ByteBuffer bufferdata = ByteBuffer.allocateDirect(n);
    bufferdata.put(r);
    return bufferdata;
  }

  public String createUUID()
  {
    return UUID.randomUUID().toString();
  }

  /**
   * Reads the bundled defaults JSON line by line and joins the lines without separators, so
   * newlines in it are lost. An empty string means the asset could not be read.
   */
  public String createDefaults()
  {
    AssetManager assetManager = getResources().getAssets();
    String data = "";

    try
    {
      InputStream inputStream = assetManager.open("remote_config_defaults.json");
      BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
      StringBuilder contentBuilder = new StringBuilder();
      String line;

      while ((line = reader.readLine()) != null)
      {
        contentBuilder.append(line);
      }

      inputStream.close();
      data = contentBuilder.toString();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }

    return data;
  }

  public String createUuid()
  {
    return java.util.UUID.randomUUID().toString();
  }

  /**
   * AdvertisingIdClient blocks and must not run on the main thread, so the lookup runs on a new
   * thread while the caller waits. Returns an empty string when the user limits ad tracking, and
   * on any failure.
   */
  public String getAdvertisingID()
  {
    FutureTask<String> task = new FutureTask<>(new Callable<String>() {

      @Override
      public String call() throws GooglePlayServicesNotAvailableException,
          GooglePlayServicesRepairableException, IOException {
        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(MyActivity.this);
        return adInfo.isLimitAdTrackingEnabled() ? "" : adInfo.getId();
      }
    });

    new Thread(task).start();

    try
    {
      return task.get();
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
    catch (ExecutionException e)
    {
      e.printStackTrace();
    }

    return "";
  }

  /**
   * Returns the cached handle for an equal name and size, and otherwise creates and records a new
   * one. For example, ("Bold", 12) twice gives the same handle, while ("Bold", 14) gets the next
   * one.
   */
  public int getFontHandle(String font, float size)
  {
    FontKey key = new FontKey(font, size);

    if (mFontCache.containsKey(key))
      return mFontCache.get(key).getHandle();

    FontHandle handle = new FontHandle(mNextFontHandle++, font, size);
    mFontHandles.put(handle.getHandle(), handle);
    mFontCache.put(key, handle);

    return handle.getHandle();
  }

  // Manage configuration

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        mOrientation = Configuration.ORIENTATION_LANDSCAPE;
    else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        mOrientation = Configuration.ORIENTATION_PORTRAIT;
  }

  /**
   * Decodes an asset into a bitmap; the result is null when the asset is missing or is not a
   * decodable image.
   */
  public Bitmap newBitmap(String asset)
  {
    try
    {
      InputStream stream = getAssets().open(asset);
      Bitmap bitmap = BitmapFactory.decodeStream(stream);
      stream.close();
      return bitmap;
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * Decodes encoded image bytes from the buffer through ByteBufferInputStream; the result is null
   * if they are not a decodable image.
   */
  public Bitmap newBitmap(ByteBuffer buffer)
  {
    return BitmapFactory.decodeStream(new ByteBufferInputStream(buffer));
  }

  /**
   * Decodes only the header (inJustDecodeBounds), so no pixels are allocated. Returns 0 when the
   * asset cannot be opened, and -1 from BitmapFactory when it opens but does not decode.
   */
  public int getImageWidth(String asset)
  {
    int width = 0;
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    try
    {
      InputStream stream = this.getAssets().open(asset);
      BitmapFactory.decodeStream(stream, null, options);
      stream.close();
      width = options.outWidth;
    }
    catch (IOException e)
    {
    }
    return width;
  }

  /**
   * Height counterpart of getImageWidth, with the same return rules.
   */
  public int getImageHeight(String asset)
  {
    int height = 0;
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;

    try
    {
      InputStream stream = this.getAssets().open(asset);
      BitmapFactory.decodeStream(stream, null, options);
      stream.close();
      height = options.outHeight;
    }
    catch (IOException e)
    {
    }

    return height;
  }

  /**
   * Registers the request under a new handle before starting it, so responses reported for that
   * handle can be matched. 0 means the URL did not parse, for example "htp//x", which has no
   * protocol.
   */
  public int newHttpRequest(String request, String url, float timeout, HashMap headers, final ByteBuffer buffer, String[] ports, boolean isNlb1, boolean isNlb2)
  {
    try
    {
      URL request_url = new URL(url);
      HttpRequest requestObject = new HttpRequest(mNextRequestHandle++, request, request_url, timeout, headers, buffer, ports);
      mRequestHandles.put(requestObject.getHandle(), requestObject);

      requestObject.run(mGLView, isNlb1, isNlb2);

      return requestObject.getHandle();
    }
    catch (MalformedURLException e)
    {
      e.printStackTrace();
    }

    return 0;
  }

  /**
   * Expects width × height × 4 bytes of ARGB_8888 pixel data; a shorter buffer makes
   * copyPixelsFromBuffer throw, and that exception is not caught here. PNG ignores quality, JPEG
   * uses 100, and any other encoding name falls back to PNG. The result is false only on file
   * errors.
   */
  public boolean encodeImage(ByteBuffer data, String encoding, int width, int height, String file) {
    try
    {
      Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      bitmap.copyPixelsFromBuffer(data);

      File dst = new File(file);
      FileOutputStream out = new FileOutputStream(dst);

      Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
      int quality = 0;

      switch (encoding)
      {
        case "PNG": {
          compressFormat = Bitmap.CompressFormat.PNG;
          quality = 0;
        }
        break;

        case "JPEG": {
          compressFormat = Bitmap.CompressFormat.JPEG;
          quality = 100;
        }
        break;
      }

      bitmap.compress(compressFormat, quality, out);
      out.close();
    }
    catch (IOException e)
    {
      e.printStackTrace();
      return false;
    }

    return true;
  }

  /**
   * Reads the archive from the file system, falling back to assets when no such file exists, and
   * extracts every entry into destination. Returns false on the first error, and entries extracted
   * before it stay on disk.
   */
  public boolean unzip(String zipPath, String destination)
  {
    File destinationDir = new File(destination);
    ZipInputStream zipStream;

    try
    {
      zipStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
    }
    catch (FileNotFoundException e)
    {
      // Not a file on disk; try the bundled assets
      try
      {
        AssetManager assetManager = getAssets();
        // The asset fallback opens with ACCESS_STREAMING, which suits the single sequential pass
        // below; if the asset is missing too, false is returned.
        zipStream = new ZipInputStream(assetManager.open(zipPath, AssetManager.ACCESS_STREAMING));
      }
      catch (IOException e2)
      {
        e2.printStackTrace();
        return false;
      }
    }

    try
    {
      byte[] buffer = new byte[8192];
      ZipEntry entry;
      // Comparing canonical paths rejects entries that would land outside destination: with
      // destination /data/out, an entry named ../x resolves to /data/x and aborts extraction.
      String destinationPath = destinationDir.getCanonicalPath();
      // The trailing separator stops /data/outside from passing as a child of /data/out.
      String destinationPrefix = destinationPath.endsWith(File.separator) ? destinationPath : destinationPath + File.separator;

      while ((entry = zipStream.getNextEntry()) != null)
      {
        File entryFile = new File(destinationDir, entry.getName());
        String entryPath = entryFile.getCanonicalPath();
        if (!entryPath.equals(destinationPath) && !entryPath.startsWith(destinationPrefix))
          throw new IOException("Entry is outside of the destination directory: " + entry.getName());

        // Creates missing parent directories for file entries, and the directory itself for
        // directory entries.
        File dir = entry.isDirectory() ? entryFile : entryFile.getParentFile();

        if (!dir.isDirectory() && !dir.mkdirs())
          throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());

        if (entry.isDirectory())
          continue;

        FileOutputStream out = new FileOutputStream(entryFile);
        try
        {
          int count;
          while ((count = zipStream.read(buffer)) != -1)
          {
            out.write(buffer, 0, count);
          }
        }
        finally
        {
          out.close();
        }

        // Keeps the archive's modification time when one is recorded; -1 means unknown.
        long time = entry.getTime();
        if (time > 0)
          entryFile.setLastModified(time);

        Log.d("unzip", entryFile.getAbsolutePath());
      }

      return true;
    }
    catch (IOException e)
    {
      e.printStackTrace();
      return false;
    }
    finally
    {
      try
      {
        zipStream.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Factories for stream transforms: the operation and algorithm codes go to CompressionTransform,
   * and the key and iv go to CryptTransform unchanged.
   */
  Transformation newCompression(int operation, int algorithm)
  {
    return new CompressionTransform(operation, algorithm);
  }

  Transformation newCrypt(ByteBuffer key, ByteBuffer iv, boolean encrypt)
  {
    return new CryptTransform(key, iv, encrypt);
  }

  public void signOut() throws PackageManager.NameNotFoundException
  {
    mMyGoogleSignIn.signOut();
  }

  public void iapBuy(String id, String orderID)
  {
    iapBuy(id, orderID, "");
  }

  /**
   * Purchase calls forward to PurchaseManager, which onCreate creates and initialises; results
   * come back through the onIap native callbacks.
   */
  public void iapBuy(String id, String orderID, String extra)
  {
    mMyPurchase.buy(id, orderID, extra);
  }

  public void iapList(int requestHandle, String[] ids)
  {
    mMyPurchase.list(requestHandle, ids);
  }

  public void iapPurchases()
  {
    mMyPurchase.queryPurchases();
  }

  public boolean iapReady()
  {
    return mMyPurchase.isReady();
  }

  public boolean iapIsProductDetailsSupported()
  {
    return mMyPurchase.isProductDetailsSupported();
  }

  public boolean isPendingProduct(String productID)
  {
    return mMyPurchase.isPendingProduct(productID);
  }

  public void iapFinish(String localTransactionID, boolean isconsume)
  {
    mMyPurchase.finish(localTransactionID, isconsume);
  }

  public void googleSignIn() throws PackageManager.NameNotFoundException
  {
    mMyGoogleSignIn.signIn(this);
  }

  public String localize(String name)
  {
    Resources resources = getResources();
    int resourceID = resources.getIdentifier(name, "string", getPackageName());
    return resources.getString(resourceID);
  }

  public FirebaseImpressionListener myFirebaseInAppMessagingImpressionListener = new FirebaseImpressionListener();
  public FirebaseDismissListener myFirebaseInAppMessagingDismissListener = new FirebaseDismissListener();
  public FirebaseClickListener myFirebaseInAppMessagingClickListener = new FirebaseClickListener();
  public FirebaseDisplayErrorListener myFirebaseInAppMessagingDisplayErrorListener = new FirebaseDisplayErrorListener();
  /**
   * Triggers the event, then registers all four listeners with this activity; every call registers
   * them again.
   */
  public void firebaseInAppMessagingTriggerEvent(String event)
  {
    mSdk.firebase().triggerEvent(event);
    mSdk.firebase().addImpressionListener(this);
    mSdk.firebase().addDismissListener(this);
    mSdk.firebase().addClickListener(this);
    mSdk.firebase().addDisplayErrorListener(this);
  }
  public void firebaseCrashlyticsLeaveBreadcrumb(String message)
  {
    mSdk.firebase().leaveBreadcrumb(this, message);
  }
  public void firebaseCrashlyticsSetUserId(String userId)
  {
    mSdk.firebase().setUserId(this, userId);
  }

  /**
   * Clears the id and requests it asynchronously. Until onComplete runs,
   * getFirebaseInstallationsID returns an empty string; after that it returns the id or "failed".
   */
  public void firebaseInstallationsInit()
  {
    firebase_installation_identifier = "";
    Task<String> task = FirebaseInstallations.getInstance().getId();
    task.addOnCompleteListener(new OnCompleteListener<String>() {
      @Override
      public void onComplete(Task<String> task)
      {
        if (task.isSuccessful())
        {
          Log.d("Installations", "Installation ID: " + task.getResult());
          firebase_installation_identifier = task.getResult();
        }
        else
        {
          Log.e("Installations", "Unable to get Installation ID");
          firebase_installation_identifier = INSTALLATION_ID_CHECK_FAILED;
        }
      }
    });
  }

  /**
   * Order matters here. The SDK manager exists before the GL view is handed to it, the keyboard
   * listener needs the content view, and purchases start before native init. sysInit and fsInit
   * run before the launch intent is passed on, so its URI reaches native code that is already
   * initialised.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // System

    mOrientation = getResources().getConfiguration().orientation;
    mSdk = new SdkManager();
    mSdk.onCreate(this);
    mGLView = new GameGLView(this);
    // Asks to keep the GL context across pauses, so resources need not be rebuilt on resume where
    // the device allows it.
    mGLView.setPreserveEGLContextOnPause(true);
    mSdk.setView(mGLView);
    setContentView(mGLView);
    setKeyboardVisibilityListener(this);

    // Manage purchase

    mMyPurchase = new PurchaseManager(MyActivity.this);
    mMyPurchase.initialize();

    // Manage system

    sysInit(this);
    fsInit(getAssets());

    // Treats the launch intent like a later one: a VIEW URI that started the app reaches native
    // request, and the intent is also forwarded to the messaging service.
    Intent launcherIntent = getIntent();
    if (launcherIntent != null)
        onNewIntent(launcherIntent);

    mMyGoogleSignIn = new GoogleSignInManager(MyActivity.this);
  }

  /**
   * In full screen, pausing sends the native focus and visibility calls and pauses the GL view
   * here. In multi-window mode a paused window may still be visible, so onStop does this instead.
   */
  @Override
  public void onPause()
  {
    if (!isInMultiWindowMode())
    {
      if (mInit)
        mGLView.queueEvent(new Runnable()
        {
          public void run()
          {
            focus(false);
            visible(false);
          }
        });

      mGLView.onPause();
      pauseWebViews();
    }

    // The SDK manager and web views are paused here in every mode.
    mSdk.onPause(this);
    pauseWebViews();

    super.onPause();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Request code 1001 with no result data is reported to native onIapBuy with the billing ERROR
    // code and no ids. Every other code goes to the SDK manager.
    if (requestCode == 1001)
    {
      if (data == null)
      {
        mGLView.queueEvent(new Runnable()
        {
          public void run()
          {
            onIapBuy(BillingClient.BillingResponseCode.ERROR, null, null);
          }
        });
      }
    }
    else
    {
      mSdk.onActivityResult(requestCode, resultCode, data);
    }

    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Permission results are forwarded only to the beacon service.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    mSdk.aibeacon().onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  /**
   * Counterpart of onPause for multi-window mode: the native and GL pause happens here, once the
   * window is no longer visible.
   */
  @Override
  public void onStop()
  {
    if (isInMultiWindowMode())
    {
      if (mInit)
        mGLView.queueEvent(new Runnable()
        {
          public void run()
          {
            focus(false);
            visible(false);
          }
        });

      mGLView.onPause();
      pauseWebViews();
    }

    mSdk.onStop(this);

    super.onStop();
  }

  /**
   * quit ends the process, so any destroy releases native state and the process stops.
   */
  @Override
  public void onDestroy()
  {
    quit();
    super.onDestroy();
  }

  /**
   * Runs when the keyboard closes. It turns drawing into the cutout area back on for API 28 and
   * above and restores sticky immersive full screen.
   */
  @Override
  public void onVisibilityChanged(boolean visible)
  {
    if (visible) {
      return;
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }

    mGLView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_FULLSCREEN
    );
  }

  @Override
  public void onStart()
  {
    super.onStart();

    mSdk.onStart(this);
  }

  /**
   * Stops native code first, then releases purchases and the GL view, clears mInit, and ends both
   * the task and the process, so nothing runs after this call.
   */
  public void quit()
  {
    kill();

    mMyPurchase.dispose();

    // Cleanup

    ((GameGLView)mGLView).release();

    mInit = false;
    this.finishAndRemoveTask();
    android.os.Process.killProcess(android.os.Process.myPid());
  }
  
  /**
   * Regaining focus, for example after a dialog or the notification shade, restores immersive full
   * screen.
   */
  @Override
  public void onWindowFocusChanged(boolean hasFocus)
  {
    super.onWindowFocusChanged(hasFocus);

    if (hasFocus)
    {
      mGLView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
          | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
          | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
          | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_FULLSCREEN
      );
    }
  }

  /**
   * Reapplies full screen, resumes web views and GL rendering, sets mDoResume when native code was
   * running, and resumes the SDK manager.
   */
  @Override
  public void onResume()
  {
    super.onResume();

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }

    mGLView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_FULLSCREEN
    );

    resumeWebViews();

    if (mInit)
      mDoResume = true;

    mGLView.onResume();

    mSdk.onResume(this);

    // Clear all notifications on resume
    NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
    if(notificationManager != null)
    {
      // cancelAll removes every notification this app is showing each time the activity resumes;
      // pending alarms are not cancelled.
      notificationManager.cancelAll();
    }
  }

  /**
   * Sends the key's Unicode character and key code to native code on the GL thread, with first
   * false for long presses. Keys whose value is not a valid code point are consumed without being
   * sent. Only volume keys reach default handling, so Back and all other keys are consumed here.
   */
  @Override
  public boolean onKeyDown(final int keyCode, final KeyEvent event)
  {
    // getUnicodeChar returns 0 for non-printing keys such as Back; 0 is a valid code point, so
    // those keys are sent as the single character U+0000.
    if (!Character.isValidCodePoint(event.getUnicodeChar())) {
      return true;
    }
    final char[] unicodeChars = Character.toChars(event.getUnicodeChar());
    mGLView.queueEvent(new Runnable()
    {
      public void run()
      {
        appKey(new String(unicodeChars), keyCode, !event.isLongPress());
      }
    });

    if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) return super.onKeyDown(keyCode, event);

    return true;
  }

  /**
   * Key releases are sent with first always false, under the same filtering and volume-key rule as
   * onKeyDown.
   */
  @Override
  public boolean onKeyUp(final int keyCode, final KeyEvent event)
  {
    if (!Character.isValidCodePoint(event.getUnicodeChar())) {
      return true;
    }
    final char[] unicodeChars = Character.toChars(event.getUnicodeChar());
    mGLView.queueEvent(new Runnable()
    {
      public void run()
      {
        appKey(new String(unicodeChars), keyCode, false);
      }
    });

    if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) return super.onKeyUp(keyCode, event);

    return true;
  }
}
