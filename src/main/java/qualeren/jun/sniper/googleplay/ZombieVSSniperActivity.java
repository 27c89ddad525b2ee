/*
 * Hosts a cocos2d game in one full-screen Android activity. It builds the GL surface and starts
 * the title scene once per process, because the scene is held in a static field. It also restores
 * and resumes the running layer after lifecycle changes and sends the Back key to the current
 * layer. Each layer is identified by the toString() of the running scene's first child, and that
 * name decides which layer class receives a restore, sound-resume or dialog callback. Prompts are
 * managed dialogs keyed by the JUNDIALOGID_ constants; most are opened by messaging one of the
 * Handler fields and discarded with removeDialog once answered. m_PointBuyHandler maps the
 * selected tier to a product and asks BillingService for it, and the nested observer credits
 * UserInfo when the purchase is reported.
 */
package qualeren.jun.sniper.googleplay;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCGLSurfaceView;

import qualeren.jun.sniper.googleplay.BillingService.RequestPurchase;
import qualeren.jun.sniper.googleplay.BillingService.RestoreTransactions;
import qualeren.jun.sniper.googleplay.Consts.PurchaseState;
import qualeren.jun.sniper.googleplay.Consts.ResponseCode;

import wagle.WagleLoginActivity;

public class ZombieVSSniperActivity extends Activity {

	/**
	 * Dialog ids passed to showDialog, removeDialog and dismissDialog and switched on in
	 * onCreateDialog; each value must stay unique, or two prompts would share one cached dialog.
	 */
	static final int JUNDIALOGID_GAMESTOP = 0;
	static final int JUNDIALOGID_EXIT = 1;
	static final int JUNDIALOGID_ITEMBUY = 2;	
	static final int JUNDIALOGID_ITEMBUY_COMPLETE = 3;	
	static final int JUNDIALOGID_TRANINGSTOP = 4;	
	static final int JUNDIALOGID_COMMINGSOON = 5;
	static final int JUNDIALOGID_NOTENOUGH_OP = 6;
	static final int JUNDIALOGID_STATUSUP = 7;
	static final int JUNDIALOGID_POINTBUY = 8;
	static final int JUNDIALOGID_LOADING = 9;
	static final int JUNDIALOGID_POINTBUYCONFIRM= 10;
	static final int JUNDIALOGID_SOLDOUT= 11;
	static final int JUNDIALOGID_CANNOT_CONNECT_ID = 12;
	static final int JUNDIALOGID_BILLING_NOT_SUPPORTED_ID= 13;
	static final int JUNDIALOGID_REQUESTREVIEW = 14;
	
	/**
	 * Billing client bound to this activity in onCreate; m_PointBuyHandler uses it to request
	 * point products.
	 */
	private BillingService mBillingService;
	/**
	 * Receives billing callbacks once registered with ResponseHandler in onCreate.
	 */
	private ZombieVSSniperPurchaseObserver mZombieVSSniperPurchaseObserver;
	private Handler mHandler;
	
	/**
	 * Static, so the scene outlives a recreated activity in the same process; onStart only builds
	 * a new title scene while this is null, and onResume refreshes it from the director.
	 */
	static CCScene m_activeScene = null;
	/**
	 * Created in onCreate and attached to the director in onStart, so onCreate must run first.
	 */
	static CCGLSurfaceView    mGLSurfaceView;
	/**
	 * Bundle from onCreate, consumed once by MyRestore, which then sets it to null.
	 */
	Bundle m_savedInstanceState = null;
	
	/**
	 * Set to this in onCreate; the Handler fields call showDialog through it, so they rely on
	 * onCreate having run.
	 */
	Activity thisActivity;	

	/**
	 * Shared by every alert dialog: the Search key ends the whole process, and returning false
	 * leaves every other key to the dialog's normal handling.
	 */
	OnKeyListener onKey = new OnKeyListener() {
		public boolean onKey (DialogInterface dialog, int keyCode, KeyEvent event) {
			switch(keyCode) {
			case KeyEvent.KEYCODE_SEARCH:
				System.exit(0);
				break;
			}
			return false;
		}
	};
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Reads the name of the scene's first child, calls that layer class's Create() and passes the
	 * stored bundle to its RestoreSavedInstanceState. The bundle is then cleared, so a later call
	 * passes null; when called from onResume with no saved state it passes null from the start.
	 * Unknown names restore nothing but still clear the bundle.
	 */
	void MyRestore(){
		String strLayerName = m_activeScene.getChildren().get(0).toString();

		if(strLayerName == "TitleLayer" ){
			TitleLayer layer = TitleLayer.Create();
			layer.RestoreSavedInstanceState(m_savedInstanceState);
		}
		
		if(strLayerName == "MenuLayer" ){
			MenuLayer layer = MenuLayer.Create();
			layer.RestoreSavedInstanceState(m_savedInstanceState);
		}
		
		if(strLayerName == "TraningLayer" ){
			TraningLayer layer = TraningLayer.Create();
			layer.RestoreSavedInstanceState(m_savedInstanceState);
		}		
		
		if(strLayerName == "GameLayer" ){
			GameLayer layer = GameLayer.Create();
			layer.RestoreSavedInstanceState(m_savedInstanceState);
		}		
		
		m_savedInstanceState = null;		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The director writes its own state into the bundle before the activity's default state is
		// saved.
		CCDirector.sharedDirector().onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {
		CCScene scene = 
				CCDirector.sharedDirector().getRunningScene();
		
		if ( scene != null ){
			CCNode layer = scene.getChildren().get(0);
			if (layer != null ){
				if ( layer.toString() == "MenuLayer" || layer.toString() == "TitleLayer"  ){
					showDialog(JUNDIALOGID_EXIT);
				}else{
					layer.onBackPressed();
				}
			}
		}
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * Restarts sound on the first child of the given scene, choosing the cast by its name; a layer
	 * whose name matches none of the four is left alone.
	 */
	void Resume( CCScene scene  ){
		CCLayer layer = (CCLayer)scene.getChildren().get(0);

		if (layer.toString() == "TitleLayer") {
			TitleLayer sceneLay = (TitleLayer) layer;			
			sceneLay.ResumeSound();
		}
		
		if (layer.toString() == "MenuLayer") {
			MenuLayer sceneLay = (MenuLayer) layer;		
			sceneLay.ResumeSound();
		}
		
		if (layer.toString() == "TraningLayer") {
			TraningLayer sceneLay = (TraningLayer) layer;			
			sceneLay.ResumeSound();
		}
		
		if (layer.toString() == "GameLayer") {
			GameLayer sceneLay = (GameLayer) layer;
			sceneLay.ResumeSound();
		}		
	}

	@Override
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    
		// An intent carrying FinishSelf=true closes this activity when it is delivered to the
		// running instance.
		boolean bFinish = intent.getBooleanExtra("FinishSelf", false);
		if( bFinish ){
			finish();
		}
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order matters.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		 WindowManager.LayoutParams.FLAG_FULLSCREEN);
      
        // Keeps the display awake for as long as this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
       		 WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);        
        
        // attach the OpenGL view to a window
		mGLSurfaceView = new CCGLSurfaceView(this);
		setContentView(mGLSurfaceView);
	 
		m_savedInstanceState = savedInstanceState;

		thisActivity = this;
		
    	mHandler = new Handler();
    	// The observer gets a Handler bound to this activity's thread for its callbacks.
    	mZombieVSSniperPurchaseObserver = new ZombieVSSniperPurchaseObserver(mHandler);
    	mBillingService = new BillingService();
    	mBillingService.setContext(this);    
    	
    	// The observer is registered before the billing check, so a billing-supported callback can
    	// reach it.
    	ResponseHandler.register(mZombieVSSniperPurchaseObserver);
    	
    	// Check if billing is supported.
    	if ( !mBillingService.checkBillingSupported() ) {
    		// A false return only shows a notice; the game still starts without billing.
    		showDialog(JUNDIALOGID_CANNOT_CONNECT_ID);
    	}    	
    }
    
    @Override
    public void onStart() {
		super.onStart();
		// attach the OpenGL view to a director    
    	
		CCDirector.sharedDirector().attachInView(mGLSurfaceView);			
		// Attaching the view must come before the director is configured and before a scene is
		// run.
		CCDirector.sharedDirector().setDeviceOrientation(CCDirector.kCCDeviceOrientationPortrait);	
					
		CCDirector.sharedDirector().setDisplayFPS(false);
		// 1/60.0f is float division, about 0.0167 s per frame, which is 60 frames per second; with
		// integer 1/60 the interval would be 0.
		CCDirector.sharedDirector().setAnimationInterval(1/60.0f);		
	
		// make sure only create the activity once 	
		if (m_savedInstanceState == null || m_activeScene == null) { // activity being created, or recreated after its process died
			if (m_activeScene == null) { // view being created    			  				

				m_activeScene = CCScene.node();
	
				// User data and locale are set before the title layer is created: any locale other
				// than "ko" switches menu assets to the English folder.
				UserInfo.CreateUserInfo();
				if( !UserInfo.getLocale().equals("ko")  ){
					UserInfo.menuPath = "sorce/menu_ENG/";
				}
				
				m_activeScene.addChild( TitleLayer.Create(), 0 );				
				// runWithScene is used only on this first start; later starts reuse the scene
				// already held by the director.
				CCDirector.sharedDirector().runWithScene(m_activeScene);				
			}else{ // activity resuming without the view being destroyed								
				
				// restore the running scene only while the screen is not locked
				KeyguardManager mKeyguardManager = (KeyguardManager)getSystemService(KEYGUARD_SERVICE);
				// When the keyguard is up, restore and sound resume are skipped here, and onResume
				// tries them again once it is gone.
				if ( mKeyguardManager.inKeyguardRestrictedInputMode() == false ) {				
					MyRestore();
					Resume( m_activeScene );
				}							
			}
		}
    }

    @Override
    public void onPause() {
		super.onPause();
		// Forwards the pause to the director so the game loop stops with the activity.
		CCDirector.sharedDirector().onPause();
    }

    @Override
    public void onResume() {
		super.onResume();
		KeyguardManager mKeyguardManager = (KeyguardManager)getSystemService(KEYGUARD_SERVICE);
		if ( mKeyguardManager.inKeyguardRestrictedInputMode() == false ) {
			CCDirector.sharedDirector().onResume();
			// Re-reads the scene from the director, so the static field tracks whatever scene is
			// running now rather than the one first created.
			m_activeScene = 
					CCDirector.sharedDirector().getRunningScene(); 
			
			// bIsNull is true when the scene, its child list or its first child is missing;
			// restore and resume run only when all three are present and the screen is unlocked.
			boolean bIsNull = 
					( m_activeScene != null
					&& m_activeScene.getChildren() != null
					&& m_activeScene.getChildren().get(0) != null
					) == false;
			
			if ( false == bIsNull ) {
				MyRestore();
				Resume( m_activeScene );
			}
		}
    }
    
    @Override
    public void onDestroy() {
		super.onDestroy();		
				
		ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		// After the activity is destroyed, asks ActivityManager to restart this app's package by
		// name.
		am.restartPackage(getPackageName());
    }
    
    @Override
    protected Dialog onCreateDialog( int id, Bundle args ){
    	return super.onCreateDialog(id, args);
    }
    
    @Override
    protected Dialog onCreateDialog( int id ){
    	
        switch( id ) {    
        	
        case JUNDIALOGID_GAMESTOP:
    		return new AlertDialog.Builder(this)
    		.setMessage(R.string.game_stop)
    		.setCancelable(false)
    		.setOnKeyListener(onKey)
    		.setPositiveButton( R.string.selectbutton_yes, 
    			new DialogInterface.OnClickListener() {
	    		// Returns to the menu only if the game layer is still running, then resumes the
	    		// director; the No button resumes too, so either answer leaves the director
	    		// running.
	    		public void onClick(DialogInterface dialog, int which) {	    			
	    			CCScene scene  = 
	    					CCDirector.sharedDirector().getRunningScene();
	    			if ( scene != null ){
	    				CCNode node = scene.getChildren().get(0);    				
	    				if( node.toString() == "GameLayer" ){
	    					GameLayer layer = (GameLayer)node;
	    					layer.GoMenu();    			  
	    				}
	    			}
	    			
	    			CCDirector.sharedDirector().resume();
	    			removeDialog( JUNDIALOGID_GAMESTOP );    		 
	    		}
	    	}
    	)
    	.setNegativeButton( R.string.selectbutton_no, 
    		new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int which) {
        			CCDirector.sharedDirector().resume();
        			removeDialog( JUNDIALOGID_GAMESTOP );	    		 						
    	    	}
        	}
    	)
    	.create();
		
		case JUNDIALOGID_TRANINGSTOP:
    		return new AlertDialog.Builder(this)
    		.setMessage(R.string.traning_stop)
    		.setCancelable(false)
    		.setOnKeyListener(onKey)
    		.setPositiveButton( R.string.selectbutton_yes, 
    			new DialogInterface.OnClickListener() {
	    		// Same flow as the game-stop prompt, but the check and GoMenu target the training
	    		// layer.
	    		public void onClick(DialogInterface dialog, int which) {	    			
	    			CCScene scene  = 
	    					CCDirector.sharedDirector().getRunningScene();
	    			if ( scene != null ){
	    				CCNode node = scene.getChildren().get(0);    				
	    				if( node.toString() == "TraningLayer" ){
	    					TraningLayer layer = (TraningLayer)node;
	    					layer.GoMenu();
	    				}
	    			}
	    			
					CCDirector.sharedDirector().resume();
					removeDialog( JUNDIALOGID_TRANINGSTOP );	    		 
	    		}
	    	}
    	)
    	.setNegativeButton( R.string.selectbutton_no, 
    		new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int which) {
					CCDirector.sharedDirector().resume();
					removeDialog( JUNDIALOGID_TRANINGSTOP );	    		 
    	    	}
        	}
    	)
    	.create();

		case JUNDIALOGID_EXIT: 
			return new AlertDialog.Builder(this)
			.setMessage(R.string.exit)
			.setCancelable(false)
			.setOnKeyListener(onKey)
			.setPositiveButton(R.string.selectbutton_yes, 
					new DialogInterface.OnClickListener() {
				// Ends the director, frees all cached textures and finishes, but only while the
				// Menu or Title layer is running. Otherwise Yes does nothing here and the dialog
				// stays cached, because only the No button calls removeDialog.
				public void onClick(DialogInterface dialog, int which) {
					CCScene scene  = 
							CCDirector.sharedDirector().getRunningScene();
					if ( scene != null ){
						CCNode node = scene.getChildren().get(0);    				
						if( node.toString() == "MenuLayer" || node.toString() == "TitleLayer"){
							CCDirector.sharedDirector().end();							
							CCTextureCache.sharedTextureCache().removeAllTextures();
							finish();
						}
					}
				}
			}
					)
					.setNegativeButton(R.string.selectbutton_no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									removeDialog( JUNDIALOGID_EXIT );	    		 
								}
							}
					)
					.create();
		
		case JUNDIALOGID_ITEMBUY:
			return new AlertDialog.Builder(this)
					.setMessage(R.string.item_buy)
					.setCancelable(false)
					.setOnKeyListener(onKey)
					.setPositiveButton(R.string.selectbutton_yes,
							new DialogInterface.OnClickListener() {
		    		// Yes tells the running MenuLayer to buy with true, and No passes false; if
		    		// another layer is running, only the dialog is removed.
		    		public void onClick(DialogInterface dialog, int which) {	    			
		    			CCScene scene  = 
		    					CCDirector.sharedDirector().getRunningScene();
		    			if ( scene != null ){
		    				CCNode node = scene.getChildren().get(0);    				
		    				if( node.toString() == "MenuLayer" ){
		    					MenuLayer sceneLay = (MenuLayer) node;    
		    					sceneLay.SetItemBuy(true);
		    				}
		    			}					
		    			removeDialog( JUNDIALOGID_ITEMBUY );	    		 
		    		}
						}
				)
				.setNegativeButton(R.string.selectbutton_no,
						new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
				    			CCScene scene  = 
				    					CCDirector.sharedDirector().getRunningScene();
				    			if ( scene != null ){ 				  				
				    				CCNode node = scene.getChildren().get(0);    				
				    				if( node.toString() == "MenuLayer" ){
				    					MenuLayer sceneLay = (MenuLayer) node;    
				    					sceneLay.SetItemBuy(false);
				    				}
				    			}		    					
									removeDialog( JUNDIALOGID_ITEMBUY );	    		 
								}
						}
				)
				.create();

		case JUNDIALOGID_ITEMBUY_COMPLETE:
			return new AlertDialog.Builder(this)
					.setMessage(R.string.item_buy_complete)
					.setCancelable(false)
					.setOnKeyListener(onKey)
					.setPositiveButton(R.string.selectbutton_confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									removeDialog( JUNDIALOGID_ITEMBUY_COMPLETE );	    		 
								}
						}
				)
				.create();
				
		case JUNDIALOGID_COMMINGSOON:
			return new AlertDialog.Builder(this)
			.setMessage(R.string.comming_soon)
			.setCancelable(false)
			.setOnKeyListener(onKey)
			.setPositiveButton(R.string.selectbutton_confirm,
						new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							removeDialog( JUNDIALOGID_COMMINGSOON );	    		 
						}
			}
			)
			.create();
			
		case JUNDIALOGID_NOTENOUGH_OP:
			return new AlertDialog.Builder(this)
			.setMessage(R.string.notenough_op)
			.setCancelable(false)
			.setOnKeyListener(onKey)
			.setPositiveButton(R.string.selectbutton_confirm,
						new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							removeDialog( JUNDIALOGID_NOTENOUGH_OP );	    		 
						}
			}
			)
			.create();
			
		case JUNDIALOGID_STATUSUP:
				return new AlertDialog.Builder(this)
				.setMessage(R.string.status_up)
				.setCancelable(false)
				.setOnKeyListener(onKey)
				.setPositiveButton(R.string.selectbutton_yes,
							new DialogInterface.OnClickListener() {
							// Applies the status upgrade only when the MenuLayer is running; No
							// just discards the prompt.
							public void onClick(DialogInterface dialog, int which) {
				    			CCScene scene  = 
			    					CCDirector.sharedDirector().getRunningScene();
			    			if ( scene != null ){ 				  				
			    				CCNode node = scene.getChildren().get(0);    				
			    				if( node.toString() == "MenuLayer" ){
			    					MenuLayer sceneLay = (MenuLayer) node;    
			    					sceneLay.StatusUp();
			    				}
			    			}	 								
								removeDialog( JUNDIALOGID_STATUSUP );	    		 
							}								
				}
				)
				.setNegativeButton(R.string.selectbutton_no,
						new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											removeDialog( JUNDIALOGID_STATUSUP );	    		 
										}
						}
				)				
				.create();
				
		case JUNDIALOGID_POINTBUY:
			return new AlertDialog.Builder(this)
			.setMessage(R.string.point_buy)
			.setCancelable(false)
			.setOnKeyListener(onKey)
			.setPositiveButton(R.string.selectbutton_yes,
						new DialogInterface.OnClickListener() {
						// Both buttons only discard the dialog; no purchase starts from this
						// prompt.
						public void onClick(DialogInterface dialog, int which) {
							removeDialog( JUNDIALOGID_POINTBUY );	    		 
						}
			}
			)
			.setNegativeButton(R.string.selectbutton_no,
					new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										removeDialog( JUNDIALOGID_POINTBUY );	    		 
									}
					}
			)					
			.create();			
		
		case JUNDIALOGID_POINTBUYCONFIRM:
		{	
			String strMessage;
			
			int nPoint = 0;
			int nCash = 0;			
			
			Log.i("cash check", "" + UserInfo.nSelectBuyCash );		
			// Maps the selected tier index to points and price: for example, index 2 gives nPoint
			// 16000 and nCash 10000. Any index outside 0 to 5 leaves both at 0. The same index
			// chooses the product in m_PointBuyHandler, so the two tables must change together.
			switch( UserInfo.nSelectBuyCash ){
			case 0:
				nPoint = 1000;
				nCash = 1000;
				break;
			case 1:
				nPoint = 7000;
				nCash = 5000;
				break;
			case 2:
				nPoint = 16000;
				nCash = 10000;
				break;
			case 3:
				nPoint = 25000;
				nCash = 15000;
				break;
			case 4:
				nPoint = 35000;
				nCash = 20000;
				break;
			case 5:
				nPoint = 60000;
				nCash = 30000;
				break;
			}			
			
			// In the "ko" locale the message is points + pointbuy_confirm + price +
			// pointbuy_confirm2, for example "16000…10000…". Other locales get buy + " " + points
			// + pointbuy_confirm and do not show the price.
			if( UserInfo.getLocale().equals("ko")  ){			
				strMessage =  nPoint + 
						getString(R.string.pointbuy_confirm ) + nCash +
						getString(R.string.pointbuy_confirm2 );			
			}
			else{
				strMessage =  getString(R.string.buy) + " " + nPoint +
						getString(R.string.pointbuy_confirm );
			}
							
			return new AlertDialog.Builder(this)
			.setMessage( strMessage  )
			.setCancelable(false)
			.setOnKeyListener(onKey)
			.setPositiveButton(R.string.selectbutton_yes,
						new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
			    			CCScene scene  = 
			    					CCDirector.sharedDirector().getRunningScene();
			    			if ( scene != null ){ 				  				
			    				CCNode node = scene.getChildren().get(0);    				
			    				// The purchase goes through only when the MenuLayer is running,
			    				// and the cached dialog is removed only in that case.
			    				if( node.toString() == "MenuLayer" ){
			    					MenuLayer sceneLay = (MenuLayer) node;    
			    					sceneLay.SetPointBuy();
					    			removeDialog( JUNDIALOGID_POINTBUYCONFIRM );	    		 
			    				}
			    			}
						}
			}
			)
			.setNegativeButton(R.string.selectbutton_no,
					new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										removeDialog( JUNDIALOGID_POINTBUYCONFIRM );	    		 
									}
					}
			)					
			.create();
		}	
		
		case JUNDIALOGID_SOLDOUT:
		{
			String strSoldOut = null;
			
			// Chooses the sold-out text by UserInfo.nSoldOutIndex from 0 to 7; any other index
			// leaves strSoldOut null.
			switch( UserInfo.nSoldOutIndex ){
			case 0:
				strSoldOut = getString(R.string.soldout_fullmetal);
				break;
			case 1:
				strSoldOut = getString(R.string.soldout_silver);
				break;
			case 2:
				strSoldOut = getString(R.string.soldout_mithril);
				break;	
				
			case 3:
				strSoldOut = getString(R.string.soldout_scope);
				break;	
			case 4:
				strSoldOut = getString(R.string.soldout_gunbarrel);
				break;	
			case 5:
				strSoldOut = getString(R.string.soldout_muzzle);
				break;	
			case 6:
				strSoldOut = getString(R.string.soldout_magazine);
				break;	
			case 7:
				strSoldOut = getString(R.string.soldout_gunstock);
				break;
			}
						 	
			return new AlertDialog.Builder(this)
			.setMessage( strSoldOut  )
			.setCancelable(false)
			.setOnKeyListener(onKey)
			.setPositiveButton(R.string.selectbutton_confirm,
						new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {		
			    				removeDialog( JUNDIALOGID_SOLDOUT );	    		 			
						}
			}
			)					
			.create();
		}	
		
		case JUNDIALOGID_CANNOT_CONNECT_ID:
		{
			// Shown by onCreate when the billing check fails at startup.
			return new AlertDialog.Builder(this)
			.setMessage( R.string.can_not_connect  )
			.setCancelable(false)
			.setOnKeyListener(onKey)
			.setPositiveButton(R.string.selectbutton_confirm,
						new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {		
							removeDialog( JUNDIALOGID_CANNOT_CONNECT_ID );	    		 			
						}
			}
			)					
			.create();
		}
		
		case JUNDIALOGID_BILLING_NOT_SUPPORTED_ID:
		{
			// Shown when the billing observer reports no support or a purchase request returns
			// false.
			return new AlertDialog.Builder(this)
			.setMessage( R.string.billing_not_supported_id  )
			.setCancelable(false)
			.setOnKeyListener(onKey)
			.setPositiveButton(R.string.selectbutton_confirm,
						new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {		
							removeDialog( JUNDIALOGID_BILLING_NOT_SUPPORTED_ID );	    		 			
						}
			}
			)					
			.create();
		}
		
		case JUNDIALOGID_LOADING:
		{
			ProgressDialog dialog;
			// Has no buttons; m_LoadingCompliteHandler closes it by dismissing it and then
			// removing it from the cache.
			dialog = new ProgressDialog( this.thisActivity );
			dialog.setMessage("Loading...");
			return dialog;
		}

		case JUNDIALOGID_REQUESTREVIEW:
		{
			return new AlertDialog.Builder(this)
			.setMessage( R.string.request_review  )
			.setCancelable(false)
			.setOnKeyListener(onKey)
			.setPositiveButton(R.string.selectbutton_yes,
						new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {		
							
							// 1000 OP 지급 예약
							UserInfo.nScheduledPoint = 1000;
							UserInfo.fScheduledCount = 2;
							
							Intent intent = new Intent(Intent.ACTION_VIEW, 
									Uri.parse("market://details?id=qualeren.jun.sniper.googleplay") );
							startActivity(intent);
							
							UserInfo.FileSave();
							removeDialog( JUNDIALOGID_REQUESTREVIEW );	    		 			
							
						}
			}
			).setNegativeButton(R.string.selectbutton_no,
					new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										
										UserInfo.FileSave();
										removeDialog( JUNDIALOGID_REQUESTREVIEW );	    		 
									}
					}
			)				
			.create();
		}
        }
        return null;
    }

	/**
	 * Each Handler field is created while the activity is constructed, so it is bound to that
	 * thread's looper. A message sent from any thread therefore runs its showDialog or other UI
	 * work on that thread. The message contents are ignored.
	 */
	Handler m_NotEnoughOPHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {				
			thisActivity.showDialog(JUNDIALOGID_NOTENOUGH_OP);
			super.handleMessage(msg);			
		}
    };

	Handler m_CommingSoonHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {			
			thisActivity.showDialog(JUNDIALOGID_COMMINGSOON);
			
			super.handleMessage(msg);			
		}
    };      
    
	Handler m_ItemBuyHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {			
			thisActivity.showDialog(JUNDIALOGID_ITEMBUY);
			
			super.handleMessage(msg);			
		}
    }; 
    
	Handler m_ItemBuyCompleteHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {			
			thisActivity.showDialog(JUNDIALOGID_ITEMBUY_COMPLETE);
			
			super.handleMessage(msg);			
		}
    };       
    
	Handler m_StatusUpHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {			
			thisActivity.showDialog(JUNDIALOGID_STATUSUP);
			
			super.handleMessage(msg);			
		}
    };        
	
	Handler m_GoWagleHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {			
			// User data is saved before WagleLoginActivity starts, so the other activity can read
			// the latest values.
			UserInfo.FileSaveWagle();
			
			Intent intentWagleActivity = new Intent( 
					ZombieVSSniperActivity.this , WagleLoginActivity.class );

			ZombieVSSniperActivity.this.startActivity( intentWagleActivity );
			super.handleMessage(msg);			
		}
    };
    
	Handler m_PointBuyHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {			
			// Turns the tier index into a product id and title, for example 3 becomes
			// "onepoint_25000". A false return from requestPurchase shows the
			// billing-not-supported notice. An index outside 0 to 5 sends no request and shows
			// nothing.
			switch( UserInfo.nSelectBuyCash ){
			case 0:
				if ( !mBillingService.requestPurchase( "onepoint_1000", "1000 OP" ) ) {
					showDialog( JUNDIALOGID_BILLING_NOT_SUPPORTED_ID );
				}
				break;
			case 1:
				if ( !mBillingService.requestPurchase( "onepoint_7000", "7000 OP" ) ) {
					showDialog( JUNDIALOGID_BILLING_NOT_SUPPORTED_ID );
				}
				break;
			case 2:
				if ( !mBillingService.requestPurchase( "onepoint_16000", "16000 OP" ) ) {
					showDialog( JUNDIALOGID_BILLING_NOT_SUPPORTED_ID );
				}
				break;
			case 3:
				if ( !mBillingService.requestPurchase( "onepoint_25000", "25000 OP" ) ) {
					showDialog( JUNDIALOGID_BILLING_NOT_SUPPORTED_ID );
				}
				break;
			case 4:
				if ( !mBillingService.requestPurchase( "onepoint_35000", "35000 OP" ) ) {
					showDialog( JUNDIALOGID_BILLING_NOT_SUPPORTED_ID );
				}
				break;
			case 5:
				if ( !mBillingService.requestPurchase( "onepoint_60000", "60000 OP" ) ) {
					showDialog( JUNDIALOGID_BILLING_NOT_SUPPORTED_ID );
				}
				break;
			}
						
			super.handleMessage(msg);			
		}
    };   
    
	Handler m_LoadingStartHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {			
			thisActivity.showDialog(JUNDIALOGID_LOADING);
			super.handleMessage(msg);			
		}
    };
    
	Handler m_LoadingCompliteHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {			
			// Dismisses the loading dialog, then removes it from the cache, so the next loading
			// message builds a new dialog.
			dismissDialog(JUNDIALOGID_LOADING);
			removeDialog(JUNDIALOGID_LOADING);
			
			super.handleMessage(msg);			
		}
    };    
    
	Handler m_RequestReviewHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {			
			thisActivity.showDialog(JUNDIALOGID_REQUESTREVIEW);
			super.handleMessage(msg);			
		}
    };     
    
	Handler m_PointBuyConfirmHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {			
			thisActivity.showDialog(JUNDIALOGID_POINTBUYCONFIRM);
			super.handleMessage(msg);			
		}
    };   
    
	Handler m_SoldOutHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {			
			thisActivity.showDialog(JUNDIALOGID_SOLDOUT);
			super.handleMessage(msg);			
		}
    };      
    
	/**
	 * Billing callbacks for this activity; the Handler given to the constructor is passed on to
	 * PurchaseObserver together with the activity.
	 */
	private class ZombieVSSniperPurchaseObserver extends PurchaseObserver {
		public ZombieVSSniperPurchaseObserver(Handler handler) {
			super( ZombieVSSniperActivity.this, handler);
		}

		@Override
		public void onBillingSupported(boolean supported) {
			if ( !supported ) {
				// Uses the same notice as a failed purchase request, not the startup
				// cannot-connect notice.
				showDialog( JUNDIALOGID_BILLING_NOT_SUPPORTED_ID );
			}
		}

		@Override
		public void onPurchaseStateChange(PurchaseState purchaseState, String itemId, int quantity, long purchaseTime,
			String developerPayload) {
			// Only the PURCHASED state adds points, and only when the item id is one of the six
			// product ids sent by m_PointBuyHandler. Each point amount matches the number in the
			// id; for example "onepoint_7000" adds 7000. Other states and unknown ids change
			// nothing.
			if ( purchaseState == PurchaseState.PURCHASED ) {
				if ( "onepoint_1000".equals( itemId ) ) {
					UserInfo.nOneKillPoint += 1000;
				} else if ( "onepoint_7000".equals( itemId ) ) {
					UserInfo.nOneKillPoint += 7000;
				} else if ( "onepoint_16000".equals( itemId ) ) {
					UserInfo.nOneKillPoint += 16000;
				} else if ( "onepoint_25000".equals( itemId ) ) {
					UserInfo.nOneKillPoint += 25000;
				} else if ( "onepoint_35000".equals( itemId ) ) {
					UserInfo.nOneKillPoint += 35000;
				} else if ( "onepoint_60000".equals( itemId ) ) {
					UserInfo.nOneKillPoint += 60000;
				}
			}
		}

		@Override
		public void onRequestPurchaseResponse(RequestPurchase request, ResponseCode responseCode) {
			if ( responseCode == ResponseCode.RESULT_OK ) {		
				
			} else if ( responseCode == ResponseCode.RESULT_USER_CANCELED ) {
				;
			} else {
		
			}
		}

		@Override
		public void onRestoreTransactionsResponse(RestoreTransactions request, ResponseCode responseCode) {
			if ( responseCode == ResponseCode.RESULT_OK ) {
					
			} else {
						
			}
		}
	}  
}
