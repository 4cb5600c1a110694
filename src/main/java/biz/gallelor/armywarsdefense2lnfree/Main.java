/*
 * Hosts the game: builds a layout holding the GL view, hands it to App, and relays lifecycle,
 * focus, back and volume keys to native code. On creation it parses a newline-separated id string
 * from native code into the app id, product list and ad keys. storeSearch then sets up in-app
 * billing, queries prices and ownership, reports them to native code and consumes owned
 * consumables. popPurchaseDlg starts a purchase whose result returns through onActivityResult and
 * the purchase listener. A static reference to the running instance lets GLView, Render and the
 * listeners reach popup, execute and app.
 */
package biz.gallelor.armywarsdefense2lnfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import biz.gallelor.game.App;
import biz.gallelor.game.Native;
import biz.gallelor.util.IabHelper;
import biz.gallelor.util.IabResult;
import biz.gallelor.util.Inventory;
import biz.gallelor.util.Purchase;
import biz.gallelor.util.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public class Main extends Activity {
	public static Main main;

	public GLView glView;

	/**
	 * True while the exit dialog is open; GLView drops touches and onResume skips nativeResume
	 * while it is set.
	 */
	public boolean popup = false;

	public String admobCPA;
	public String admobCPC;
	public String tapjoyKEY;
	public String tapjoyID;
	public String linkPID;
	public int linkTelecom;

	/**
	 * Read by the GL thread in Render.onDrawFrame, hence volatile; cleared once to stop rendering
	 * before native memory is freed.
	 */
	volatile boolean execute = true;

	App app;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs before any view or App exists, so the ids are parsed from native data first.
		setupIAPWithDRM(true);
		
		linkTelecom = 2;
		
		RelativeLayout relativeLayoutLast = new RelativeLayout(getApplicationContext());
		relativeLayoutLast.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		glView = new GLView(getApplicationContext());
		relativeLayoutLast.addView(glView);
		setContentView(relativeLayoutLast);

		// Assigned after the view is attached; GLView and Render reach the activity through this
		// reference.
		main = this;
		app = new App(this, relativeLayoutLast);
	}

	/**
	 * Depth-first: children are cleared before their parent drops them. The count is read before
	 * recursion, so indices stay valid until removeAllViews runs after the loop. AdapterView
	 * groups keep their children, since AdapterView does not support removeAllViews.
	 */
	public void recursiveRecycle(View root) {
		if (root == null) return;

		root.setBackgroundDrawable(null);
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup)root;

			int count = group.getChildCount();
			for (int i = 0; i < count; i++) {
				recursiveRecycle(group.getChildAt(i));
			}

			if (!(root instanceof AdapterView)) {
				group.removeAllViews();
			}
		}
		if (root instanceof ImageView) {
			((ImageView)root).setImageDrawable(null);
		}
	}
	
	/**
	 * Order matters: execute goes false so onDrawFrame stops calling nativeRender, the sleep gives
	 * the GL thread about 100 ms to observe it, and only then is native state freed and the
	 * activity finished.
	 */
	void killActivity() {
		glView.requestRender();
		execute = false;
		try {
			Thread.sleep(100);
		} catch (Exception e) {
		}

		Native.nativeFree();
		finish();
	}
	
	/**
	 * Returns true for every key, so all key-down events are consumed, including ones not handled
	 * here.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// Native code is paused before the dialog appears; popup keeps onResume from resuming
			// it until CANCEL is pressed.
			popup = true;
			Native.nativePause();

			int lang = App.getLanguage();
			
			// Rows are English, Korean and Japanese; lang must be 0 to 2, or the lookup throws
			// ArrayIndexOutOfBoundsException.
			String[][] msg = {
					{"Terminate this program?", "OK", "CANCEL"},
					{"프로그램을 종료 하시겠습니까?", "확인", "취소"},
					{"プログラムを終了しますか？", "OK", "キャンセル"},
				};

        

			AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);
			// Not cancelable, so the dialog can only be left through one of its two buttons.
			alert_confirm.setMessage(msg[lang][0]).setCancelable(false).setPositiveButton(
				msg[lang][1],
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// 「OK」押下時の処理
							killActivity();
						}
					}
			).setNegativeButton(
					msg[lang][2],
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 「CANCEL」押下時の処理
						popup = false;
						Native.nativeResume();
					}
				});
			AlertDialog alert = alert_confirm.create();
			alert.show();        

		} else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			AudioManager mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			// Adjusts the music stream directly and shows the system volume UI.
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        } else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
		}
		return true;
	}

	protected void onPause() {
		super.onPause();

		app.pauseAdMob(true);
		Native.nativePause();
	}

	protected void onResume() {
		super.onResume();
		
		app.pauseAdMob(false);
		// While the exit dialog is open, the game stays paused across a pause/resume cycle.
		if(!popup) Native.nativeResume();
		if(app.keyboard) app.sendMessage(3, null);
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		Native.nativeWindowFocusChanged(hasFocus ? 1 : 0);
	}
	
	
	/**
	 * Expects at most 22 lines: AppID, linkPID, then product id and consume flag pairs, then four
	 * ad keys; more lines overflow the array. Example: 8 lines give num = (8 - 2 - 4) / 2 = 1
	 * product.
	 */
	void setupNativeID() {
		String id = new String(Native.nativeID());

		// AppID, linkPID, product id/consume pairs, then four ad ids
		String [] lines = new String[(2 + (8*2) + 4)];
		int n = 0;
		while(true) {
			final int s = id.indexOf('\n');
			// The text after the last newline becomes the final line, so a trailing newline yields
			// an empty last entry.
			if (s == -1) {
				lines[n++] = id;
				break;
			}
			lines[n++] = id.substring(0, s);
			id = id.substring(s + 1);
		}

		AppID = new String(lines[0]);
		linkPID = new String(lines[1]);

		int num = (n - 2 - 4) / 2;
        PID = new String[num];
		PID_CONSUME = new boolean[num];
		PID_PRICE = new String[num];
		PID_HAVE = new boolean[num];
		for(int i = 0; i < num; ++i) {
			PID[i] = new String(lines[2 + i * 2 + 0]);
			// The consume flag must be an integer: any nonzero value marks a consumable, and a
			// non-numeric line throws NumberFormatException.
			PID_CONSUME[i] = (Integer.parseInt(lines[2 + i * 2 + 1]) != 0);
			// Placeholders until the inventory query fills in prices and ownership.
			PID_PRICE[i] = "0";
			PID_HAVE[i] = false;
		}

		admobCPA = new String(lines[n - 4]);
		admobCPC = new String(lines[n - 3]);
		tapjoyID = new String(lines[n - 2]);
		tapjoyKEY = new String(lines[n - 1]);
	}

    void setupIAPWithDRM(boolean hasDRM) {
    	if(hasDRM) {
    		setupNativeID();
    	}
    	else {
    		// With false, releases any billing helper and leaves mHelper null.
    		if(mHelper != null) mHelper.dispose();
        	mHelper = null;
    	}
    }

    String AppID;

    int nPID;
    String [] PID;
    boolean [] PID_CONSUME; // 消費型か
    String [] PID_PRICE; // 価格
    boolean [] PID_HAVE; // 購入済みかどうか

    /**
     * AppID is passed as the helper's key. If setup fails, it returns without any callback to
     * native code; on success it asks for details of every product in PID.
     */
    public void storeSearch(String dumy) {
		mHelper = new IabHelper(this, AppID);
        mHelper.enableDebugLogging(false);
        mHelper.startSetup(
        		new IabHelper.OnIabSetupFinishedListener() {
                    public void onIabSetupFinished(IabResult result) {
                        if (!result.isSuccess())
                        {
                        	return;
                        }
                        ArrayList<String> skuList = new ArrayList<String> ();
                        for(int i = 0; i < PID.length; ++i) skuList.add(PID[i]);
                        mHelper.queryInventoryAsync(true, skuList, mQueryFinishedListener);
                    }
                }
            );
    }
	
    IabHelper mHelper;
    /**
     * Reports prices to native code as one newline-joined string in PID order, for example $0.99
     * and $1.99 joined by a newline for two products. If any product lacks details, it reports
     * null and stops before consuming anything.
     */
    IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inv)
        {
            if (result.isFailure()) {
            	return;
            }
            String str = "";
             
            ArrayList<Purchase> consume_purchases = new ArrayList<Purchase> ();
        	for(int i = 0; i < PID.length; ++i) {
                 SkuDetails sk = inv.getSkuDetails(PID[i]);
                 if(sk == null) {
                	 Native.nativeSearchCB(null);
                	 return;
                 }

                 PID_PRICE[i] = new String(sk.getPrice());
                 str += PID_PRICE[i];
                 if(i < (PID.length - 1)) str += "\n";

                 PID_HAVE[i] = inv.hasPurchase(sk.getSku());

                 // Owned consumables are collected here and consumed together after the prices are
                 // reported; consumeAsync is called even when the list is empty.
                 if(PID_CONSUME[i] && PID_HAVE[i]) consume_purchases.add(inv.getPurchase(sk.getSku()));
            }

            Native.nativeSearchCB(str.getBytes());
            
            mHelper.consumeAsync(consume_purchases, mConsumeMultiFinishedListener);
        }
     };

     IabHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {
         public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
         }
     };

    
    
     /**
      * If pid matches no product, nPID keeps its previous value (0 at first). An owned
      * non-consumable is reported as success without starting the purchase flow.
      */
     public void popPurchaseDlg(String pid) {
 		for(int i = 0; i < PID.length; ++i) {
	        if(!pid.equals(PID[i])) continue;
    		
        	nPID = i;
        	break;
	    }
	    
     	if(!PID_CONSUME[nPID] && PID_HAVE[nPID]) {
     		Native.nativePurchaseCB(1);
	    } else {
	    	// Request code 10001 identifies this flow when its result comes back through
	    	// onActivityResult.
	    	mHelper.launchPurchaseFlow(this, PID[nPID], 10001, mPurchaseFinishedListener);
	    }
 	}

     IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
         public void onIabPurchaseFinished(IabResult result, Purchase purchase)
         {
             // Failure reports 0. Success reports 1 before consumption starts, and PID_HAVE is not
             // updated here.
             if (result.isFailure()) {
            	 Native.nativePurchaseCB(0);
                 return;
             }
             
             Native.nativePurchaseCB(1);

             // 購入済みアイテムの解析
		     String pid = purchase.getSku();
		     // The product is matched by the purchase's own sku, while the id sent afterwards uses
		     // nPID from popPurchaseDlg.
		     for(int j = 0; j < PID.length; ++j) {
			     if(!pid.equals(PID[j])) continue;
			     
		         // Consumables are consumed right away so they can be bought again.
		         if(PID_CONSUME[j]) mHelper.consumeAsync(purchase, mConsumeFinishedListener);
		         break;
		     }

             // 購入IDを送信
	     	 Main.main.app.sendPuchaseID(PID[nPID]);
         }
     };

     IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
         public void onConsumeFinished(Purchase purchase, IabResult result) {
         }
     };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// Requires mHelper, which exists only after storeSearch has run; results the helper does
    	// not recognize go to the default handling.
    	if (mHelper.handleActivityResult(requestCode, resultCode, data)) {
            Log.e("iap", "onActivityResult handled by IABUtil.");
        }
        else {
        	super.onActivityResult(requestCode, resultCode, data);
        }
    }

 }
