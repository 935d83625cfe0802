/*
 * Shows the floating pet: an animated sprite, a chat bubble with optional yes/no buttons, and a
 * row of status icons, inside a window whose position comes from PetApplication. On construction
 * it inflates the layout, starts the sprite on the shared game loop and subscribes to pet status
 * changes. updateFromRecord turns each change into a sprite animation and an icon set. Touch
 * handling drags the window by moving its layout params, and the menu icon opens GameOperActivity.
 * The static chat helpers reach the panel through Current, so a panel must be constructed before
 * they are called.
 */
package com.elbenex.soppet.views;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradator.common.Action;
import com.dradator.common.AppBase;
import com.dradator.common.sprites.GameLoop;
import com.dradator.common.sprites.SingleSprite;
import com.dradator.common.tools.DensityUtil;
import com.elbenex.soppet.PetApplication;
import com.elbenex.soppet.R;
import com.elbenex.soppet.biz.GameApp;
import com.elbenex.soppet.biz.PetAnimationsRepo;
import com.elbenex.soppet.biz.ResourceTool;
import com.elbenex.soppet.biz.data.PetRecord;
import com.elbenex.soppet.biz.data.PetStatus;

import java.util.Random;

public class PetSpritePanel extends RelativeLayout
{
	/**
	 * Holds the most recently constructed panel; showRandomWorkChat and showRandomStudyChat read
	 * it because they are static.
	 */
	public static PetSpritePanel Current;

	public SingleSprite petSprite;
	/** 最大Normal语聊数 */
	private static final int MAX_NORMAL_CHATS = 12;
	/** 最大工作语聊数 */
	private static final int MAX_WORK_CHATS = 5;
	/** 最大学习语聊数 */
	private static final int MAX_STUDY_CHATS = 5;
	/**
	 * Shared by all panels and the static chat helpers; each pick calls nextInt with one of the
	 * counts above, so indices run from 0 to that count minus one.
	 */
	private static Random seed = new Random();

	public PetSpritePanel(Context context)
	{
		super(context);
		// Current is assigned before initialize, so it already refers to this panel while the
		// layout is being built.
		Current = this;
		this.initialize();
	}

	/**
	 * Shows text with no timeout and a single yes button that runs action1 when touched. This
	 * works because showChatText hides both buttons first and yes is shown again afterwards.
	 */
	public void showInfoChatText(String text, Runnable action1)
	{
		showChatText(text, -1);
		findViewById(R.id.btnYes).setVisibility(View.VISIBLE);
		findViewById(R.id.btnYes).setOnTouchListener(new ButtonTouchListener(action1));
		findViewById(R.id.btnNo).setVisibility(View.GONE);
	}
	/**
	 * Works like showInfoChatText but shows both buttons, with action1 on yes and action2 on no;
	 * the new listeners replace any set by an earlier prompt.
	 */
	public void showConfirmChatText(String text, Runnable action1, Runnable action2)
	{
		showChatText(text, -1);
		findViewById(R.id.btnYes).setVisibility(View.VISIBLE);
		findViewById(R.id.btnYes).setOnTouchListener(new ButtonTouchListener(action1));
		findViewById(R.id.btnNo).setVisibility(View.VISIBLE);
		findViewById(R.id.btnNo).setOnTouchListener(new ButtonTouchListener(action2));
	}


	public void showChatText(String text)
	{
		showChatText(text, -1);
	}

	/**
	 * Every call resets the bubble: the text is replaced and both buttons are hidden, so callers
	 * that want buttons must show them afterwards. With showTime above zero, a task that hides the
	 * whole chat panel is handed to the dispatcher along with showTime. With zero or a negative
	 * value, such as the -1 used by the other overloads, no hide task is scheduled.
	 */
	public void showChatText(String text, long showTime)
	{
		((TextView) findViewById(R.id.tvChat)).setText(text);
		findViewById(R.id.btnYes).setVisibility(View.GONE);
		findViewById(R.id.btnNo).setVisibility(View.GONE);
		findViewById(R.id.chatPanel).setVisibility(View.VISIBLE);
		if (showTime > 0)
		{
			GameApp.getInstance().runOnDispatcher(new Runnable()
			{
				public void run()
				{
					findViewById(R.id.chatPanel).setVisibility(View.GONE);
				}
			}, showTime);
		}
	}

	/**
	 * Last raw screen position, used as the drag anchor; each move adds its difference from this
	 * point to the window params and then moves the anchor.
	 */
	private int lastX = 0;
	private int lastY = 0;
	/**
	 * Set once a move leaves the 2-pixel threshold and cleared on ACTION_UP; the menu icon checks
	 * it so that a drag does not open the activity.
	 */
	private boolean isDragging = false;

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// isDragging is cleared only on ACTION_UP. A DOWN that arrives while it is still
			// set keeps the old anchor point.
			if (!isDragging)
			{
				// Raw screen coordinates are used because they stay fixed while the window moves,
				// unlike coordinates relative to the view.
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_UP)
		{
			isDragging = false;
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE)
		{
			if (!isDragging)
			{
				// Movement under 2 pixels on both axes is not a drag. From anchor (100, 200), a
				// move to (101, 201) is ignored, while a move to (103, 200) starts the drag.
				if (Math.abs(event.getRawX() - lastX) < 2 && Math.abs(event.getRawY() - lastY) < 2)
				{
					return false;
				}
				else
					isDragging = true;
			}
			if (isDragging)
			{
				WindowManager win = PetApplication.Current.getPetWindow();
				int newOffsetX = (int) event.getRawX();
				int newOffsetY = (int) event.getRawY();
				WindowManager.LayoutParams params = PetApplication.Current.getPetWindowParams();
				// Example: with params.x at 50, anchor x at 100 and the finger at 130, params.x
				// becomes 80 and the anchor becomes 130, so the next move is measured from 130.
				params.x += newOffsetX - lastX;
				params.y += newOffsetY - lastY;
				lastX = newOffsetX;
				lastY = newOffsetY;
				win.updateViewLayout(this, params);
				return false;
			}
		}
		// Every branch returns false, so this view never reports an event as consumed.
		return false;
	}

	private void initialize()
	{
		LayoutInflater.from(this.getContext()).inflate(R.layout.petpanel, this);
		// The menu icon listener consumes every event it sees by returning true, but only
		// ACTION_DOWN acts.
		findViewById(R.id.imgMenu).setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					// Skips the launch while a drag is in progress or while GameApp's flag says
					// GameOperActivity is already in front.
					if (!isDragging && !GameApp.IsGameOperActivityInFrount)
					{
						Intent intent = new Intent();
						intent.setComponent(new ComponentName("com.elbenex.soppet",
								"com.elbenex.soppet.GameOperActivity"));

						intent.setAction(Intent.ACTION_VIEW);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						// NEW_TASK lets startActivity run from a context that is not an Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						PetSpritePanel.this.getContext().startActivity(intent);
					}
				}

				return true;
			}
		});

		ViewGroup petPanel = (ViewGroup) this.findViewById(R.id.petPanel);
		GameLoop loop = GameApp.getInstance().GameLoop;
		PetAnimationsRepo spriteResRepo = GameApp.getInstance().getPetAnimationsRepo();
		// The sprite starts on the PET_NORMAL animation in a 120 by 200 dp box, and FIT_CENTER
		// keeps each frame's aspect ratio inside it.
		this.petSprite = new SingleSprite(loop, spriteResRepo.getSpriteResource(PetAnimationsRepo.PET_NORMAL));
		int spriteWidth = DensityUtil.dp2px(this.getContext(), 120);
		int spriteHeight = DensityUtil.dp2px(this.getContext(), 200);
		RelativeLayout.LayoutParams spriteLp = new RelativeLayout.LayoutParams(spriteWidth, spriteHeight);
		petSprite.setLayoutParams(spriteLp);
		petSprite.setScaleType(ImageView.ScaleType.FIT_CENTER);
		petPanel.addView(petSprite);
		petSprite.joinLooper();

		// Each status change from GameApp goes to updateFromRecord. The listener is registered
		// before updateImmediately, so any notification that call produces reaches this panel.
		GameApp.getInstance().registerOnPetStatusChangedListener(new Action<PetRecord>()
		{
			@Override
			public void execute(PetRecord record) throws Exception
			{
				updateFromRecord(record);
			}
		});

		GameApp.getInstance().petGrowupLogic.updateImmediately();
		// Greets with a random startup line, shown with a time of 5000.
		showRandomNormalChat();
	}

	/**
	 * Builds the string name from the index, e.g. 7 gives PetStartup7, and resolves it in
	 * R.string. Any failure in the lookup or display is printed, and in that case no bubble
	 * appears.
	 */
	public void showRandomNormalChat()
	{
		try
		{
			int index = seed.nextInt(MAX_NORMAL_CHATS);
			String resIdName = "PetStartup" + index;
			int resId = ResourceTool.getId(R.string.class, resIdName);
			this.showChatText(this.getContext().getString(resId), 5000);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Static variant that uses Current and AppBase's context; names run from PetWork0 to PetWork4
	 * and are shown with 5000 like the startup lines.
	 */
	public static void showRandomWorkChat()
	{
		try
		{
			int index = seed.nextInt(MAX_WORK_CHATS);
			String resIdName = "PetWork" + index;
			int resId = ResourceTool.getId(R.string.class, resIdName);
			Current.showChatText(AppBase.getContext().getString(resId), 5000);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Same as showRandomWorkChat, with names PetStudy0 to PetStudy4.
	 */
	public static void showRandomStudyChat()
	{
		try
		{
			int index = seed.nextInt(MAX_STUDY_CHATS);
			String resIdName = "PetStudy" + index;
			int resId = ResourceTool.getId(R.string.class, resIdName);
			Current.showChatText(AppBase.getContext().getString(resId), 5000);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Acts only when the pet is idle. The sprite follows one state by priority: hungry, then
	 * intelligence, then strength. The icons show every flag that is set.
	 */
	protected void updateFromRecord(final PetRecord petRecord)
	{
		// Records with any other status are ignored, so the sprite and icons keep their last
		// state.
		if (petRecord.getPetStatus() == PetStatus.PET_IDLE)
		{
			final boolean isHungry = petRecord.isPetHungry();
			final boolean isNeedIntelligence = petRecord.isNeedIntelligence();
			final boolean isNeedStrength = petRecord.isNeedStrength();
			if (!isHungry && !isNeedIntelligence && !isNeedStrength)
				this.randomShowNormal();
			else if (isHungry)
				this.randomShowHungry();
			else if (isNeedIntelligence)
				this.randomShowNeedIntelligence();
			else if (isNeedStrength)
				this.randomShowNeedStrength();

			// The sprite changes on the calling thread, while rebuilding the icons is handed to
			// the dispatcher. The panel is emptied first so that icons from an earlier record
			// never pile up. For example, hungry plus strength shows the hungry sprite and the
			// icons hungry, needrest and angry, in that order.
			GameApp.getInstance().runOnDispatcher(new Runnable()
			{
				@Override
				public void run()
				{
					ViewGroup statusPanel = (ViewGroup) findViewById(R.id.statusPanel);
					statusPanel.removeAllViews();
					if (isHungry)
						statusPanel.addView(genIconView(R.drawable.hungry));
					if (isNeedIntelligence)
						statusPanel.addView(genIconView(R.drawable.needstudy));
					if (isNeedStrength)
						statusPanel.addView(genIconView(R.drawable.needrest));
					if (isNeedStrength)
						statusPanel.addView(genIconView(R.drawable.angry));
				}
			});
		}
	}

	private void randomShowUnHappness()
	{
		PetAnimationsRepo spriteResRepo = GameApp.getInstance().getPetAnimationsRepo();
		petSprite.changeSpriteResource(spriteResRepo.peekRandomUnHappnessResource());
	}

	/**
	 * Builds a 40 dp square icon with the drawable as its background and a 3 dp right margin;
	 * every status icon is made here.
	 */
	private View genIconView(int resId)
	{
		ImageView iv = new ImageView(this.getContext());
		iv.setBackgroundResource(resId);
		int pixelLen = DensityUtil.dp2px(this.getContext(), 40);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(pixelLen, pixelLen);
		lp.rightMargin = DensityUtil.dp2px(this.getContext(), 3);
		iv.setLayoutParams(lp);
		return iv;
	}

	/**
	 * Swaps the running sprite to a random needs-strength animation from the repo; the other
	 * randomShow methods do the same with their own repo pick.
	 */
	private void randomShowNeedStrength()
	{
		PetAnimationsRepo spriteResRepo = GameApp.getInstance().getPetAnimationsRepo();
		petSprite.changeSpriteResource(spriteResRepo.peekRandomNeedStrengthResource());
	}

	/** 宠物需要学习 */
	private void randomShowNeedIntelligence()
	{
		PetAnimationsRepo spriteResRepo = GameApp.getInstance().getPetAnimationsRepo();
		petSprite.changeSpriteResource(spriteResRepo.peekRandomNeedIntelligenceResource());
	}

	/** 宠物需要清洁 */
	private void randomShowNeedClean()
	{
		PetAnimationsRepo spriteResRepo = GameApp.getInstance().getPetAnimationsRepo();
		petSprite.changeSpriteResource(spriteResRepo.peekRandomNeedCleanResource());
	}

	/** 宠物想要进食 */
	private void randomShowHungry()
	{
		PetAnimationsRepo spriteResRepo = GameApp.getInstance().getPetAnimationsRepo();
		petSprite.changeSpriteResource(spriteResRepo.peekRandomHungryResource());
	}

	/** 宠物状态很好 */
	private void randomShowNormal()
	{
		PetAnimationsRepo spriteResRepo = GameApp.getInstance().getPetAnimationsRepo();
		petSprite.changeSpriteResource(spriteResRepo.peekRandomNormalResource());
	}

}
