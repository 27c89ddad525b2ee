// Stand-in for the cocos2d-android engine (not served by any registry): only what the game calls.
// Everything runs on the main looper; a frame hands the scheduled selectors their elapsed time
// and visits the running scene with a GL10 that draws nothing.
package org.cocos2d.nodes;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.layers.CCScene;
import org.cocos2d.opengl.CCGLSurfaceView;

public class CCDirector {
	public static final int kCCDeviceOrientationPortrait = 0;

	private static CCDirector sharedDirector;

	static class Timer {
		CCNode target;
		String selector;
		float interval;
		float elapsed;
	}

	final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			(proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE
					: method.getReturnType() == int.class ? Integer.valueOf(0) : null);
	final Handler handler = new Handler(Looper.getMainLooper());
	final List<Timer> timers = new ArrayList<Timer>();
	CCGLSurfaceView view;
	CCScene runningScene;
	double animationInterval = 1 / 60.0;
	int deviceOrientation;
	boolean displayFPS;
	boolean paused;
	long lastFrame;

	final Runnable frame = new Runnable() {
		public void run() {
			long now = SystemClock.uptimeMillis();
			float dt = (now - lastFrame) / 1000.0f;
			lastFrame = now;
			if (!paused)
				tick(dt);
			if (runningScene != null)
				runningScene.visit(gl);
			handler.postDelayed(this, Math.max(1, (long) (animationInterval * 1000)));
		}
	};

	public static CCDirector sharedDirector() {
		if (sharedDirector == null)
			sharedDirector = new CCDirector();
		return sharedDirector;
	}

	public void attachInView(CCGLSurfaceView view) {
		this.view = view;
		startAnimation();
	}

	public Activity getActivity() {
		return view == null ? null : (Activity) view.getContext();
	}

	public void setDeviceOrientation(int orientation) {
		deviceOrientation = orientation;
	}

	public void setDisplayFPS(boolean display) {
		displayFPS = display;
	}

	public void setAnimationInterval(double interval) {
		animationInterval = interval;
	}

	public CCScene getRunningScene() {
		return runningScene;
	}

	public void runWithScene(CCScene scene) {
		replaceScene(scene);
	}

	/**
	 * In this stub the swap happens inside the call: the old scene's onExit and the new scene's
	 * onEnter run at once. cocos2d-android instead stores the next scene and switches when the
	 * next frame is drawn.
	 */
	public void replaceScene(CCScene scene) {
		CCScene old = runningScene;
		runningScene = scene;
		if (old != null && old != scene)
			old.onExit();
		scene.onEnter();
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	public void onPause() {
		handler.removeCallbacks(frame);
	}

	public void onResume() {
		if (view != null)
			startAnimation();
	}

	public void end() {
		handler.removeCallbacks(frame);
		if (runningScene != null)
			runningScene.onExit();
		runningScene = null;
		timers.clear();
	}

	public void onSaveInstanceState(Bundle outState) {
		if (runningScene != null)
			runningScene.onSaveInstanceState(outState);
	}

	void startAnimation() {
		handler.removeCallbacks(frame);
		lastFrame = SystemClock.uptimeMillis();
		handler.post(frame);
	}

	void schedule(CCNode target, String selector, float interval) {
		unschedule(target, selector);
		Timer timer = new Timer();
		timer.target = target;
		timer.selector = selector;
		timer.interval = interval;
		timers.add(timer);
	}

	void unschedule(CCNode target, String selector) {
		for (Timer timer : new ArrayList<Timer>(timers))
			if (timer.target == target && timer.selector.equals(selector))
				timers.remove(timer);
	}

	void unscheduleAll(CCNode target) {
		for (Timer timer : new ArrayList<Timer>(timers))
			if (timer.target == target)
				timers.remove(timer);
	}

	void tick(float dt) {
		for (Timer timer : new ArrayList<Timer>(timers)) {
			if (!timers.contains(timer))
				continue;
			timer.elapsed += dt;
			if (timer.elapsed < timer.interval)
				continue;
			float elapsed = timer.elapsed;
			timer.elapsed = 0;
			try {
				Method method = timer.target.getClass().getMethod(timer.selector, float.class);
				method.invoke(timer.target, elapsed);
			} catch (java.lang.reflect.InvocationTargetException e) {
				throw new RuntimeException(e.getCause());
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
