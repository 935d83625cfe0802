/*
 * Splash screen that prepares the game on a background thread and then moves on to
 * DesktopFloatActivity. On a first run, when DataRepo reports the profile is not done, it asks for
 * a nickname, stores a fresh pet record and account, and opens GuideActivity for a result; once
 * that returns, initialization runs the same way. Initialization keeps the splash up for at least
 * 1700 ms.
 */
package com.elbenex.soppet;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.dradator.common.ValviRiaActivity;
import com.dradator.common.view.dialogs.DialogUtil;
import com.elbenex.soppet.biz.GameApp;
import com.elbenex.soppet.biz.data.DataRepo;
import com.elbenex.soppet.biz.data.PetRecord;
import com.elbenex.soppet.biz.data.UserAccount;

/*包含逻辑：
*         new —— 新手引导
*         只是进行简单的背景图并初始化
* */
public class FaceActivity extends ValviRiaActivity {
	private Handler dispatcher;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);
        // Created here on the UI thread so the Handler given to GameApp posts to the main looper;
        // the worker thread below has no looper and could not create it.
        dispatcher = new Handler();
    	new Thread(new Runnable(){
			public void run() {
				try {
					if (DataRepo.isNeedProfileOk()) {
						initializeGame(dispatcher);
					} else {
						showPetProfileStartup();
					}
				} catch (final Exception ex) {
					ex.printStackTrace();
					// Tell the user, and close the splash once the message is read.
					runOnUiThread(new Runnable() {
						public void run() {
							DialogUtil.showInfoDialog("启动失败", ex.toString(), new Runnable() {
								public void run() {
									finish();
								}
							});
						}
					});
				}
			}
    	}).start();
	}
	protected void showPetProfileStartup() {
		runOnUiThread(new Runnable() {
			public void run() {			
	           try {
	               // The dialog cannot be cancelled, so the user has to confirm a nickname; the
	               // text is taken as typed, empty included.
	               final Dialog dialog = new Dialog(FaceActivity.this,R.style.dialog);
	               dialog.setContentView(R.layout.editprofile);
	               dialog.setCancelable(false);
	               dialog.findViewById(R.id.btnSure).setOnClickListener(new View.OnClickListener() { 
	                   @Override 
	                   public void onClick(View v) { 
	                       try {
	                           EditText  et=(EditText)dialog.findViewById(R.id.etNickName);
	                           String nickName = et.getText().toString();
	                           dialog.dismiss();
	                           
	                            /*------对pet进行必要初始化------*/
	                            DataRepo dr = new DataRepo();
	                            PetRecord petRecord= dr.getPetRecord();
	                            
	                            // The record is reset before the name and birthday are set, so any
	                            // earlier pet is replaced; the profile flag is saved next, so a
	                            // later launch skips this dialog even if the guide is left early.
	                            petRecord.reset();
	                            petRecord.setNickName(nickName);
	                            petRecord.setBirthday(System.currentTimeMillis());
	                            dr.savePetRecord(petRecord);
	                            DataRepo.setIsNeedProfileOk(true);
	                            /*------对用户账号进行必要初始化------*/
	                            UserAccount ua=  dr.getUserAccount();
	                            ua.setIsVip(false);  
	                            // A new account starts as non-VIP with 20 coins.
	                            ua.setUserPrice(20);
	                            dr.saveUserAccount(ua);
	                            /*------完成后进入向导启动------*/
	                            Intent intent = new Intent(FaceActivity.this, GuideActivity.class);
	                            // onActivityResult checks neither the request code nor the result,
	                            // so any return from the guide starts initialization.
	                            FaceActivity.this.startActivityForResult(intent,0);
	                       } catch (Exception e) {
	                           e.printStackTrace();
	                       } 
	                   } 
	               }); 
	               dialog.show();
	           } catch (Exception e) {
	               e.printStackTrace();
	           }
	       }
			
		});
    }
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data); 
		// Initialization and the splash delay run off the UI thread, as in onCreate.
		new Thread(new Runnable() {
			public void run() {
				try {
					initializeGame(dispatcher);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	private void initializeGame(Handler dispatcher) throws InterruptedException {
		long st=System.currentTimeMillis();
		/*--------初始化------*/
		GameApp.InitializeOnce(dispatcher);
		long et=System.currentTimeMillis();
		long execTime=et-st;
		// 启动画面至少显示1700毫秒
		if(execTime < 1700L){
			Thread.sleep(1700L-execTime);
		}
		navigateToGameMain();
	}
	private void navigateToGameMain() {
		Intent intent = new Intent(this,  DesktopFloatActivity.class);
		startActivity(intent);
        finish();
	}   
}
