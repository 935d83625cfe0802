/*
 * Presents the skill list. loadSkillData parses the raw skilldata_zhcn XML and goes through four
 * skill node ids. For each, it adds the next stage the pet can learn to the list adapter, and for
 * a skill already learned it adds an icon in skillIconPanel that holds the last learned stage.
 * Tapping a list item opens showSkillDetail with a learn prompt, and tapping an icon opens it
 * read-only. A successful learn reloads the data, so the list and icons follow the pet record's
 * skill levels.
 */
package com.elbenex.soppet.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dradator.common.Action;
import com.dradator.common.log.LogRoot;
import com.dradator.common.view.dialogs.DialogUtil;
import com.elbenex.soppet.R;
import com.elbenex.soppet.biz.GameApp;
import com.elbenex.soppet.biz.ResourceTool;
import com.elbenex.soppet.biz.data.FoodItemEntity;
import com.elbenex.soppet.biz.data.GoodBase;
import com.elbenex.soppet.biz.data.PetRecord;
import com.elbenex.soppet.biz.data.SkillType;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SkillListView extends RelativeLayout
{
	public SkillListView(Context context)
	{
		super(context);
		this.initialize();
	}

	/**
	 * Filled by loadSkillData and read back by position in the item click listener.
	 */
	private GoodListAdapter adapter;

	private void initialize()
	{
		LayoutInflater.from(this.getContext()).inflate(R.layout.skilllistview, this);

		PetRecord petRecord = GameApp.getInstance().DataRepo.getPetRecord();
		// The pet's level is passed to the adapter once, when it is built; later reloads keep the
		// same adapter.
		adapter = new GoodListAdapter(this.getContext(), R.layout.skilllistitem, petRecord.getLevel());
		ListView lvSkill = (ListView) this.findViewById(R.id.lvSkill);
		lvSkill.setAdapter(adapter);
		lvSkill.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id)
			{
				// List items are next learnable stages, so their detail dialog includes the learn
				// prompt.
				final GoodBase dataItem = adapter.getItem(position);
				showSkillDetail(dataItem, false);
			}
		});
		this.loadSkillData();
	}

	/**
	 * Stages are indexed from 0, and learnedLevel selects the stage to return. With 3 stages,
	 * levels 0 to 2 yield an item and level 3 yields null. A missing node or attribute, or a
	 * non-numeric attribute, throws.
	 */
	private GoodBase getAvaliableSkillItem(PetRecord petRecord, Element rootElmt, String nodeId, int learnedLevel)
			throws Exception
	{
		GoodBase ret;
		// Only the first element with this node id is used, and its stage children, in document
		// order, are the skill's levels.
		Element skillNode = (Element) rootElmt.getElementsByTagName(nodeId).item(0);
		NodeList skillStages = skillNode.getElementsByTagName("stage");
		if (skillStages.getLength() <= learnedLevel)
			ret = null;// 玩家学满了已有对应属性的技能
		else
		{
			Node stageItem = skillStages.item(learnedLevel);
			// 增加可用但未学习技能
			ret = new FoodItemEntity();
			NamedNodeMap skillNodeAttr = skillNode.getAttributes();
			ret.setName(skillNodeAttr.getNamedItem("name").getNodeValue());
			ret.setDescription(skillNodeAttr.getNamedItem("desp").getNodeValue());
			// Icons are looked up by the node id plus the 1-based stage number, e.g. attackskill
			// at level 0 gives attackskill_1.
			int iconResId = ResourceTool.getId(R.drawable.class, nodeId + "_" + (learnedLevel + 1));
			ret.setIconId(iconResId);
			NamedNodeMap stageAttrs = stageItem.getAttributes();
			ret.setLevelLimit(Integer.parseInt(stageAttrs.getNamedItem("lm").getNodeValue()));
			ret.setSkillLevel(Integer.parseInt(stageAttrs.getNamedItem("sl").getNodeValue()));
			ret.setSkillIncrease(Integer.parseInt(stageAttrs.getNamedItem("increase").getNodeValue()));
			// The price equals the level limit read from lm, so a stage with lm 10 costs 10.
			ret.setPrice(ret.getLevelLimit());
			// The skill type comes from the node id, and showSkillDetail switches on it.
			ret.setSkillType(SkillType.parseSkillType(nodeId));
		}
		return ret;
	}

	private void loadSkillData()
	{
		List<GoodBase> skillsData = new ArrayList<GoodBase>();
		// Parsing and every XML lookup happen inside the try below, so a missing node or a bad
		// attribute is only logged.
		InputStream rawIs = this.getContext().getResources().openRawResource(R.raw.skilldata_zhcn);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		PetRecord petRecord = GameApp.getInstance().DataRepo.getPetRecord();
		try
		{
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document dom = builder.parse(rawIs);
			Element rootElmt = dom.getDocumentElement();

			// Each call passes the current learned level, which is the 0-based index of the next
			// stage; null means every stage is learned, and nothing is added.
			GoodBase ret = getAvaliableSkillItem(petRecord, rootElmt, "attackskill", petRecord.getSkillAttackLevel());
			if (ret != null)
				skillsData.add(ret);

			ret = getAvaliableSkillItem(petRecord, rootElmt, "defenceskill", petRecord.getSkillDefenceLevel());
			if (ret != null)
				skillsData.add(ret);

			ret = getAvaliableSkillItem(petRecord, rootElmt, "missskill", petRecord.getSkillMissLevel());
			if (ret != null)
				skillsData.add(ret);

			ret = getAvaliableSkillItem(petRecord, rootElmt, "stressskill", petRecord.getSkillStressLevel());
			if (ret != null)
				skillsData.add(ret);

			//载入已有技能
			ViewGroup skillIconPanel = (ViewGroup) findViewById(R.id.skillIconPanel);
			// Icons from a previous load are removed so that a reload after learning does not
			// duplicate them.
			skillIconPanel.removeAllViews();

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The margin is 3 raw pixels, and this single params object is shared by every icon
			// added below.
			lp.rightMargin = 3;
			Action<GoodBase> onSkillClick = new Action<GoodBase>()
			{
				@Override
				public void execute(GoodBase skill) throws Exception
				{
					showSkillDetail(skill, true);
				}
			};
			// 附加攻击
			if (petRecord.getSkillAttackLevel() > 0)
			{
				// A learned level n shows stage n - 1, the last one learned: level 2 shows the
				// second stage, while setSkillUI gets n itself.
				LearnedSkillItemControl learnedSkillIcon = new LearnedSkillItemControl(this.getContext());
				learnedSkillIcon.setSkillUI("attackskill", petRecord.getSkillAttackLevel());
				learnedSkillIcon.setSkillItemData(getAvaliableSkillItem(petRecord, rootElmt, "attackskill",
						petRecord.getSkillAttackLevel() - 1));
				learnedSkillIcon.setOnItemClickAction(onSkillClick);
				skillIconPanel.addView(learnedSkillIcon, lp);
			}
			// 抵抗伤害
			if (petRecord.getSkillDefenceLevel() > 0)
			{
				// The other three skills repeat this pattern with their own node id and level.
				LearnedSkillItemControl learnedSkillIcon = new LearnedSkillItemControl(this.getContext());
				learnedSkillIcon.setSkillUI("defenceskill", petRecord.getSkillDefenceLevel());
				learnedSkillIcon.setSkillItemData(getAvaliableSkillItem(petRecord, rootElmt, "defenceskill",
						petRecord.getSkillDefenceLevel() - 1));
				learnedSkillIcon.setOnItemClickAction(onSkillClick);
				skillIconPanel.addView(learnedSkillIcon, lp);
			}
			// 避免攻击
			if (petRecord.getSkillMissLevel() > 0)
			{
				LearnedSkillItemControl learnedSkillIcon = new LearnedSkillItemControl(this.getContext());
				learnedSkillIcon.setSkillUI("missskill", petRecord.getSkillMissLevel());
				learnedSkillIcon.setSkillItemData(getAvaliableSkillItem(petRecord, rootElmt, "missskill",
						petRecord.getSkillMissLevel() - 1));
				learnedSkillIcon.setOnItemClickAction(onSkillClick);
				skillIconPanel.addView(learnedSkillIcon, lp);
			}
			// 减轻压力
			if (petRecord.getSkillStressLevel() > 0)
			{
				LearnedSkillItemControl learnedSkillIcon = new LearnedSkillItemControl(this.getContext());
				learnedSkillIcon.setSkillUI("stressskill", petRecord.getSkillStressLevel());
				learnedSkillIcon.setSkillItemData(getAvaliableSkillItem(petRecord, rootElmt, "stressskill",
						petRecord.getSkillStressLevel() - 1));
				learnedSkillIcon.setOnItemClickAction(onSkillClick);
				skillIconPanel.addView(learnedSkillIcon, lp);
			}
		}
		catch (Exception ex)
		{
			// An error partway through keeps the skills gathered before it, and the adapter is
			// still refilled below with whatever was collected.
			LogRoot.getDebugLogger().error(ex);
		}

		// The adapter is cleared and refilled on every load, so after a learn the list shows the
		// new next stages.
		adapter.clear();
		for (GoodBase entity : skillsData)
			adapter.add(entity);
	}

	/**
	 * showOnly is true for learned icons, which get no level note and no learn prompt. The four
	 * skill types append an effect line, and other types append nothing.
	 */
	protected void showSkillDetail(final GoodBase dataItem, boolean showOnly)
	{
		final String title = dataItem.getGoodName();
		// For a skill level of 2 the text starts with 2级 and the name, then the description line.
		// The level note has no trailing newline, so the effect line follows it directly.
		String text = dataItem.getSkillLevel() + "级" + dataItem.getGoodName() + "\n招式说明：" + dataItem.getDescription()
				+ "\n";
		if (!showOnly)
			text += "达到等级" + dataItem.getLevelLimit() + "即可学习";
		// Unknown skill types add no effect line.
		switch (dataItem.getSkillType())
		{
			case SkillType.Attack: // 攻击
				text += "触发技能后，可提高" + dataItem.getSkillIncrease() + "%攻击力";
				break;
			case SkillType.Defence: // 防御
				text += "触发技能后，可抵挡" + dataItem.getSkillIncrease() + "%伤害";
				break;
			case SkillType.Miss: // 闪避
				text += "有" + dataItem.getSkillIncrease() + "%几率闪避对方攻击";
				break;
			case SkillType.Stress: // 压力
				text += "提高其它所有技能" + dataItem.getSkillIncrease() + "%触发概览";
				break;
			default:
				break;
		}
		if (!showOnly)
		{
			final PetRecord petRecord = GameApp.getInstance().DataRepo.getPetRecord();
			text += "\n要学习吗？";
			// The Runnable is the dialog's confirm action, and it checks the current record's
			// level again before learning.
			DialogUtil.showDialog("宠物技能-" + title, text, new Runnable()
			{
				@Override
				public void run()
				{
					// A pet below the level limit gets an info dialog instead; e.g. level 4
					// against a limit of 5 is refused.
					if (petRecord.getLevel() >= dataItem.getLevelLimit())
					{
						try
						{
							// If tryStudySkill throws, the error is printed, and neither the
							// success dialog nor the reload happens.
							GameApp.getInstance().petGrowupLogic.tryStudySkill(dataItem);
							DialogUtil.showInfoDialog("", "恭喜您，获得技能［" + title + "］!");
							loadSkillData();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					else
						DialogUtil.showInfoDialog("", "等级还不够噢，无法学习此技能，努力升级吧！");
				}
			}, null);
		}
		else
			DialogUtil.showInfoDialog("宠物技能-" + title, text);
	}

}
