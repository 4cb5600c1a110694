/*
 * Forwards touch input from an OpenGL surface to native code twice per event: once as a
 * single-point event with the primary coordinates, and once as a list of up to five tracked
 * pointers. Rendering is handed to a Render instance. While the activity shows a popup, touches
 * are consumed but not forwarded.
 */
package biz.gallelor.armywarsdefense2lnfree;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import biz.gallelor.game.Native;

class GLView extends GLSurfaceView {
	/**
	 * Per-pointer down flags, set from the pointer index carried in the action constant and read
	 * back by pointer id. The other three arrays are reused output buffers that are valid only up
	 * to the count passed to native code.
	 */
	boolean [] pointerDown = new boolean[5];
	int [] pointerIds = new int[5];
	float [] pointerX = new float[5];
	float [] pointerY = new float[5];
	
	public GLView(Context context) {
		super(context);
		// 8-bit RGBA with no depth or stencil buffer, matched by the RGBA_8888 surface format.
		setEGLConfigChooser(8, 8, 8, 8, 0, 0);
		getHolder().setFormat(PixelFormat.RGBA_8888);
		setRenderer(new Render(context));
	}
	
	public boolean onTouchEvent(MotionEvent e) {
		boolean ret = false;
		
		if(!Main.main.popup) {
			int status;
			float x, y;
			
			// Down, move and up become 0, 1 and 2; any other action passes through as its raw
			// value, pointer index bits included.
			switch (e.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:   status = 0; break;
			case MotionEvent.ACTION_MOVE:   status = 1; break;
			case MotionEvent.ACTION_UP:     status = 2; break;
			default:
				status = e.getAction();
				break;
			}
	
			x = e.getX();
			y = e.getY();

			Native.nativeKey(status, x, y);

			// Switches on the unmasked action so the pointer-specific constants can be told apart;
			// for the pointer cases, status keeps the value from the first switch.
			switch(e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				status = 0;
				pointerDown[0] = true;
				// A fresh gesture clears flags left over from earlier touches.
				for(int n=1; n<5; n++) pointerDown[n] = false;
				break;
			case MotionEvent.ACTION_MOVE:
				status = 1;
				break;
			case MotionEvent.ACTION_UP:
				for(int n=0; n<5; n++) pointerDown[n] = false;
				status = 2;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				pointerDown[0] = true;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				pointerDown[0] = false;
				break;
			case MotionEvent.ACTION_POINTER_2_DOWN:
				pointerDown[1] = true;
				break;
			case MotionEvent.ACTION_POINTER_2_UP:
				pointerDown[1] = false;
				break;
			case MotionEvent.ACTION_POINTER_3_DOWN:
				pointerDown[2] = true;
				break;
			case MotionEvent.ACTION_POINTER_3_UP:
				pointerDown[2] = false;
				break;
			}

			int obj_count = 0;
			int c = e.getPointerCount();
			// Example: with ids 0 and 1 flagged down, obj_count becomes 2 and pointerIds holds
			// {0,1}; at most five entries are filled.
			for(int n=0; n<c; n++) {
				int pid = e.getPointerId(n);
				// only the first five pointer ids are tracked
				if(pid >= pointerDown.length || !pointerDown[pid]) continue;
				
				pointerIds[obj_count] = pid;
				pointerX[obj_count] = e.getX(n);
				pointerY[obj_count] = e.getY(n);

				obj_count++;
				if(obj_count == 5) break;
			}
			
			Native.nativeMultiKey(status, obj_count, pointerIds, pointerX, pointerY);
			ret = true;
		} else ret = true;
		
		return ret;
	}
}
