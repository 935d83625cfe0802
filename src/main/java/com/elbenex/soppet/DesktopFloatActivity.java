/*
 * Entry screen that shows the floating pet on the desktop and then closes itself at once. It
 * registers with the ad manager, then sends the user to FaceActivity if the game is not
 * initialized; otherwise it adds the pet overlay once, marks the game alive and posts a
 * notification. Either way the activity finishes, so only the overlay window stays.
 */
package com.elbenex.soppet;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.dradator.common.ValviRiaActivity;
import com.kuguo.ad.KuguoAdsManager;
import com.elbenex.soppet.biz.GameApp;
import com.elbenex.soppet.views.PetSpritePanel;

public class DesktopFloatActivity extends ValviRiaActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KuguoAdsManager.getInstance().setCooId(this,"YOUR_KUGUO_COO_ID");
        KuguoAdsManager.getInstance().receivePushMessage(this, true);// 注册后台消息推送
        KuguoAdsManager.getInstance().showKuguoSprite(this, 0);
        KuguoAdsManager.getInstance().setKuzaiPosition(false, 300);
            
        setContentView(R.layout.splashscreen);
        if (!GameApp.isInitialized()) {
            Intent startupIntent = new Intent(this, FaceActivity.class);
            startActivity(startupIntent);
            finish();
        } else {
            // The alive flag keeps a second launch from adding another pet view to the window
            // manager.
            if (GameApp.isStillAlive() == false) {
                buildPetView();
                GameApp.setStillAlive(true);
                GameApp.showNotification(this, getString(R.string.notify_hide));
            }
            finish();
        }
    }
    
    private void buildPetView() {
        WindowManager wm = PetApplication.Current.getPetWindow();
        WindowManager.LayoutParams wmParams = PetApplication.Current
                .getPetWindowParams();
        // TYPE_PHONE draws above other apps, and the two flags let touches outside the pet reach
        // the apps below while the overlay never takes focus or the keyboard.
        wmParams.type = LayoutParams.TYPE_PHONE;
        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
                | LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        PetSpritePanel petGameView = new PetSpritePanel(getApplicationContext());
        wmParams.x = 0;
        wmParams.y = 0;
        wmParams.width = LayoutParams.WRAP_CONTENT;// 样式，不取决于有多大，根据实际为准
        wmParams.height = LayoutParams.WRAP_CONTENT;// 样式，不取决于有多大，根据实际为准
        wm.addView(petGameView, wmParams);
    }
}
