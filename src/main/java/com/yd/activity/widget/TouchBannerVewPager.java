/*
 * Auto-advances a banner ViewPager by calling a listener at a fixed interval, and pauses while the
 * user touches it. Every instance shares one static CountDownHandler. init sets the interval and
 * schedules NEXT, and each NEXT calls the installed listener and schedules another, until STOP or
 * detach. START cancels the pending NEXT and schedules one a full interval later.
 */
package com.yd.activity.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.yd.activity.util.log.LogUtil;

public class TouchBannerVewPager extends ViewPager {

  /**
   * Message codes for the shared handler; NEXT is declared inside CountDownHandler.
   */
  private static final int INIT = 3217982;//初始化
  private static final int START = 3487219;//开始
  private static final int STOP = 4178293;//停止
  private static CountDownHandler countDownHandler = new CountDownHandler();

  /**
   * Bundle key under which init passes the interval in milliseconds.
   */
  private static final String TIME = "138927dhjsak";

  public TouchBannerVewPager(@NonNull Context context) {
    super(context);
  }

  public TouchBannerVewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  private OnResult onResult;

  @Override public boolean onTouchEvent(MotionEvent ev) {
    switch (ev.getAction()) {
      // Down and move pause auto-advance; up or cancel restarts a full interval. The event still reaches
      // ViewPager, so swiping keeps working.
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_MOVE:
        LogUtil.printD("dm");
        stop();
        break;

      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        LogUtil.printD("up");
        start();
        break;

    }
    return super.onTouchEvent(ev);
  }

  /**
   * Calls handleMessage directly rather than posting, so the interval is set and the first NEXT is
   * scheduled before this returns. It also replaces any other view's listener on the shared
   * handler.
   */
  public void init(long time) {
    Message message = new Message();
    message.what = INIT;
    Bundle bundle = new Bundle();
    bundle.putLong(TIME, time);
    message.setData(bundle);
    if (countDownHandler != null) {
      countDownHandler.handleMessage(message);
      countDownHandler.setOnMessageWhat(new CountDownHandler.OnMessageWhat() {
        @Override public void next() {
          if (onResult != null) {
            onResult.next();
          }
        }
      });
      messageWhat = countDownHandler.messageWhat;
    }
  }

  /**
   * Kept so the listener can be reinstalled after a detach has cleared it.
   */
  private CountDownHandler.OnMessageWhat messageWhat;

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Reinstalls only when the handler has no listener, so a banner that has claimed the shared
    // handler in the meantime keeps it.
    if (countDownHandler != null && messageWhat != null && countDownHandler.messageWhat == null) {
      countDownHandler.setOnMessageWhat(messageWhat);
      start();
    }
  }

  @Override protected void onDetachedFromWindow() {
    // Clears only if this view's listener is still installed, which leaves another banner's timer
    // running.
    if (countDownHandler != null && messageWhat != null && countDownHandler.messageWhat == messageWhat) {
      countDownHandler.setOnMessageWhat(null);
      countDownHandler.removeMessages(CountDownHandler.NEXT);
    }
    super.onDetachedFromWindow();
  }

  public void stop() {
    if (countDownHandler != null) {
      countDownHandler.sendEmptyMessage(STOP);
    }
  }

  public void start() {
    if (countDownHandler != null) {
      countDownHandler.sendEmptyMessage(START);
    }
  }

  public void setOnResult(OnResult onResult) {
    this.onResult = onResult;
  }

  public interface OnResult {
    void next();
  }

  static class CountDownHandler extends Handler {

    private static final int NEXT = 903458;
    OnMessageWhat messageWhat;
    long time = -1l;

    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (null != msg) {
        int oprateInt = msg.what;
        // The first message after construction, while time is still -1, falls back to 3000 ms, and
        // INIT then overwrites it. A negative interval from init is replaced by 3000 on the
        // following message.
        if (time < 0) {
          time = 3000L;
        }
        if (oprateInt == INIT) {
          time = msg.getData().getLong(TIME);
          removeMessages(INIT);
          sendEmptyMessageDelayed(NEXT, time);
        } else if (oprateInt == NEXT) {
          sendResult();
          // Removing before rescheduling keeps at most one NEXT pending.
          removeMessages(NEXT);
          sendEmptyMessageDelayed(NEXT, time);
        } else if (oprateInt == STOP) {
          removeMessages(NEXT);
        } else if (oprateInt == START) {
          removeMessages(NEXT);
          sendEmptyMessageDelayed(NEXT, time);
        }
      }
    }

    void sendResult() {
      if (messageWhat != null) {
        messageWhat.next();
      }
    }

    void setOnMessageWhat(OnMessageWhat messageWhat) {
      this.messageWhat = messageWhat;
    }

    public interface OnMessageWhat {
      void next();
    }
  }
}
