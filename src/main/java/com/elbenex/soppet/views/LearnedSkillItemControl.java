/*
 * One skill tile. It inflates its layout, shows an icon picked from the skill tag and level, and
 * on a click passes its GoodBase data to an optional Action.
 */
package com.elbenex.soppet.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradator.common.Action;
import com.elbenex.soppet.R;
import com.elbenex.soppet.biz.ResourceTool;
import com.elbenex.soppet.biz.data.GoodBase;

public class LearnedSkillItemControl extends RelativeLayout {

	public LearnedSkillItemControl(Context context) {
		super(context);
		initialize();
	}

	// 技能名称
	protected String skillName;

	// 技能分类
	protected String skillTagName;

	// 技能熟练度
	protected int level;
	private GoodBase skillItemData;

	private void initialize() {
		LayoutInflater.from(getContext()).inflate(R.layout.learnedskillview,
				this);
		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (action != null) {
					try {
						// Runs with whatever data was last set, which is null until
						// setSkillItemData is called; errors from the action are printed, not
						// rethrown.
						action.execute(skillItemData);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	public void setSkillUI(String skillTagName, int level) {
		try {
			this.skillTagName = skillTagName;
			this.level = level;
			// Example: tag "x" with level 2 looks up drawable x_2. Any exception is printed and
			// leaves the icon as it was.
			String sicon = skillTagName + "_" + level;
			int rid = ResourceTool.getId(R.drawable.class, sicon);
			ImageView ivSkillIcon = (ImageView) findViewById(R.id.ivSkillIcon);
			ivSkillIcon.setImageResource(rid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setSkillItemData(GoodBase skillItemData) {
		this.skillItemData = skillItemData;
	}

	private Action<GoodBase> action;

	public void setOnItemClickAction(Action<GoodBase> action) {
		this.action = action;
	}
}
