/*
 * Drives the native game from the GL thread. Surface creation passes the APK path and private
 * files directory to native init, and size changes are forwarded. Each frame renders natively only
 * while the activity's execute flag is set.
 */
package biz.gallelor.armywarsdefense2lnfree;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;

import biz.gallelor.game.Native;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class Render implements GLSurfaceView.Renderer {
	private Context context;
	
	public Render(Context context) {
		this.context = context;
	}
	
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		PackageManager packMgmr = context.getPackageManager();

		String appFile;
		try {
			// sourceDir is the installed APK path; if the package cannot be found, it aborts with
			// a RuntimeException instead of initializing.
			ApplicationInfo appInfo = packMgmr.getApplicationInfo(Main.main.getApplication().getPackageName(), 0);
			appFile = appInfo.sourceDir;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException("Unable to locate assets, aborting...");
		}

		String ioDir = context.getFilesDir().getAbsolutePath();

		Native.nativeInit(appFile, ioDir);
	}
	
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		Native.nativeResize(w, h);
	}

	public void onDrawFrame(GL10 gl) {
		if (Main.main.execute)
			Native.nativeRender();
	}
}
