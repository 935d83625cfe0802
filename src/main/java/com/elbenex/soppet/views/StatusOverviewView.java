/*
 * Shows a summary of the pet's record. On construction it inflates the overview layout, reads the
 * current PetRecord from the app's data repository and writes nickname, status, birthday, age and
 * each stat into the layout's text views. setPetData can be called again to refresh the values. It
 * also reads the running task and its end time from the shared growth logic to add a
 * remaining-time note to the status. Nothing refreshes by itself, so the text stays as it was at
 * the last call.
 */
package com.elbenex.soppet.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbenex.soppet.R;
import com.elbenex.soppet.biz.GameApp;
import com.elbenex.soppet.biz.PetGrowupLogic;
import com.elbenex.soppet.biz.data.PetRecord;
import com.elbenex.soppet.biz.data.PetStatus;

public class StatusOverviewView extends RelativeLayout {

    public StatusOverviewView(Context context) {
        super(context);
        initialize();
    }

    private void initialize() {
        // Inflating must come before setPetData, because every setTextViewValue lookup searches
        // the children added here.
        LayoutInflater.from(getContext()).inflate(R.layout.petoverview, this);
        // show data
        PetRecord record = GameApp.getInstance().DataRepo.getPetRecord();
        setPetData(record);
    }

    public void setMyGloryData() {
    }

    public void setPetData(PetRecord pr) {
        setTextViewValue(R.id.petNickname, pr.getNickName());
        String petStatusTip = PetStatus.getStatusDesp(pr.getPetStatus());
        // A positive taskEndPoint marks a running task, and this branch then relies on currentTask
        // being set. It adds the task's good name and the minutes left, so an end point 150,000 ms
        // from now shows 3 minutes.
        if (GameApp.getInstance().petGrowupLogic.taskEndPoint > 0) {
            petStatusTip += "("
                    + GameApp.getInstance().petGrowupLogic.currentTask
                            .getGoodName()
                    + ","
                    + this.getTimeSpanText(GameApp.getInstance().petGrowupLogic.taskEndPoint
                            - System.currentTimeMillis()) + "完成"+")";
        }
        setTextViewValue(R.id.petStatus, petStatusTip);
        setTextViewValue(R.id.petBirth, pr.getBirthdayText());
        setTextViewValue(R.id.petLiveTimes, pr.getLiveTimeText());
        // Stats are cast to int, which drops the fraction, so 99.7 shows as 99. Clean and
        // happiness are shown out of a fixed 100, and hunger out of MAX_HUNGRY.
        setTextViewValue(R.id.petClean, (int) pr.getClean() + "/" + 100);
        // The experience cap is the threshold for the next level, computed from the current level.
        setTextViewValue(R.id.petExp, (int) pr.getExp() + "/"
                + PetGrowupLogic.getNextLevelUpExp(pr.getLevel()));
        setTextViewValue(R.id.petHappy, (int) pr.getHappness() + "/" + 100);
        setTextViewValue(R.id.petHungry, (int) pr.getHungry() + "/" + PetRecord.MAX_HUNGRY);
        setTextViewValue(R.id.petIntelligence,
                (int) pr.getCurrentIntelligence() + "/" + (int) pr.getIntelligence());
        setTextViewValue(R.id.petLevel,
                pr.getLevel() + getContext().getString(R.string.char_level_text));
        setTextViewValue(R.id.petStrength,
                (int) pr.getCurrentStrength() + "/" + (int) pr.getStrength());

    }

    private void setTextViewValue(int tvId, String text) {
        // The id must belong to the inflated petoverview layout; a missing id yields null and
        // setText then throws.
        TextView tv = (TextView) findViewById(tvId);
        tv.setText(text);
    }

    /**
     * Rounds up to whole minutes: 90,000 ms gives 1.5 and shows 2, while 120,000 ms shows 2. A
     * negative span, such as -30,000 ms (-0.5), is not rounded up, and the int cast turns it into
     * 0.
     */
    private String getTimeSpanText(long ms) {
        int baseFactor = 60 * 1000;
        float minutes = ms * 1.0f / baseFactor;
        if (minutes > (int) minutes) {
            minutes = (int)minutes + 1;
        }
        return ((int)minutes) + getContext().getString(R.string.char_date_minute);
    }
}
