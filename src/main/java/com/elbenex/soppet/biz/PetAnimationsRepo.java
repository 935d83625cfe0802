/*
 * Builds a map from string keys to sprite animations once, at construction, and serves them either
 * by key or as random picks. Each picker draws from its own fixed group of keys. Most animations
 * are numbered frame sequences found by name through ResourceTool, and one is a single fixed
 * drawable. Every random pick draws from GameApp's shared Random, so GameApp must be initialized
 * and its seed created before any picker or getRandomSpriteResource is called.
 */
package com.elbenex.soppet.biz;

import com.dradator.common.log.LogRoot;
import com.dradator.common.sprites.EmbedSpriteResource;
import com.dradator.common.sprites.ISpriteResource;
import com.elbenex.soppet.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PetAnimationsRepo {

    /**
     * A failure is only logged. The map keeps the entries put before the failing lookup, and
     * lookups of the keys after it return null.
     */
    public PetAnimationsRepo() {
        try {
            loadSprites();

        } catch (Exception e) {
            LogRoot.getLogger().error(e);
        }
    }

    /**
     * This returns null for an unknown id, and keys must match the constants' string values
     * exactly.
     */
    public ISpriteResource getSpriteResource(String id) {

        return sprites.get(id);
    }

    public ISpriteResource getRandomSpriteResource() {
        // nextInt throws when the map is empty, for example when the first put in loadSprites
        // failed. Picks are uniform over entries, but HashMap order is arbitrary.
        int idx = GameApp.getInstance().seed.nextInt(sprites.size());
        // With all 23 keys loaded, seed.nextInt(23) yields 0 to 22, so each animation comes up
        // with chance 1/23. The values are copied into a new array on every call.
        return (ISpriteResource) sprites.values().toArray()[idx];
    }

    private void loadSprites() throws Exception {
        // This entry is one fixed frame rather than a named sequence, so it skips the ResourceTool
        // lookup; because it is put first, it is present even if a later lookup throws.
        sprites.put(PET_NORMAL, new EmbedSpriteResource(new Integer[] { R.drawable.al }));

        // If any lookup from here on throws, the puts below it never run, so this order decides
        // which keys survive a failure.
        sprites.put(PET_NORMAL_ACTIVE1, makeResByContract("atm", 15));
        sprites.put(PET_NORMAL_ACTIVE2, makeResByContract("sn", 10));
        sprites.put(PET_NORMAL_ACTIVE3, makeResByContract("tw", 22));
        sprites.put(PET_NORMAL_ACTIVE4, makeResByContract("zq", 16));
        sprites.put(PET_NORMAL_ACTIVE5, makeResByContract("zqq", 10));
        sprites.put(PET_BAOBAO, makeResByContract("bb", 10));
        sprites.put(PET_GANHUO1, makeResByContract("md", 6));
        sprites.put(PET_GANHUO2, makeResByContract("bbt", 8));
        sprites.put(PET_DIANHUA, makeResByContract("ddh", 19));
        sprites.put(PET_SHENGBING, makeResByContract("fwc", 9));
        sprites.put(PET_BUGAOXING, makeResByContract("lk", 14));
        sprites.put(PET_XIANGSHOU, makeResByContract("llq", 9));
        sprites.put(PET_SHUIJIAO1, makeResByContract("px", 5));
        sprites.put(PET_SHUIJIAO2, makeResByContract("tg", 11));
        sprites.put(PET_GAOXING, makeResByContract("sh", 6));
        sprites.put(PET_GAOXING2, makeResByContract("xal", 23));
        sprites.put(PET_PLAY, makeResByContract("sm", 2));
        sprites.put(PET_PLAY2, makeResByContract("tp", 18));
        sprites.put(PET_RENNE, makeResByContract("rn", 9));
        sprites.put(PET_FUYUN, makeResByContract("fy", 10));
        sprites.put(PET_JINGKONG, makeResByContract("jk", 4));
        sprites.put(PET_XUEXI, makeResByContract("sxx", 10));

    }

    /**
     * Frame names run from prefix+0 to prefix+(nFrame-1). For example, "atm" with 15 gives atm0
     * through atm14. Any exception from the lookup propagates and stops the rest of loadSprites.
     */
    private EmbedSpriteResource makeResByContract(String prefix, int nFrame) throws Exception {
        ArrayList<Integer> resIds = new ArrayList<Integer>();
        for (int i = 0; i < nFrame; i++) {
            int resId = ResourceTool.getId(R.drawable.class, prefix + i);
            resIds.add(resId);
        }

        return new EmbedSpriteResource(resIds);
    }

    /**
     * The map is initialized at declaration, which runs before the constructor body, so
     * loadSprites always has a map to fill.
     */
    private Map<String, ISpriteResource> sprites = new HashMap<String, ISpriteResource>();

    /**
     * Each picker builds its key array, draws an index with seed.nextInt(keys.length) and returns
     * the mapped sprite, or null if that key was never loaded. Here nextInt(2) gives 0 or 1, an
     * even split between the two keys.
     */
    public ISpriteResource peekRandomWorkingResource() {
        String[] keys = new String[] { PET_GANHUO1, PET_GANHUO2 };

        int idx = GameApp.getInstance().seed.nextInt(keys.length);
        return sprites.get(keys[idx]);
    }

    public ISpriteResource peekRandomStudyResource() {
        // Listing a key here is not enough; the key also needs a matching put in loadSprites.
        String[] keys = new String[] { PET_NORMAL_ACTIVE2, PET_NORMAL_ACTIVE5, PET_PLAY, PET_XUEXI };

        int idx = GameApp.getInstance().seed.nextInt(keys.length);
        return sprites.get(keys[idx]);
    }

    /**
     * This uses the same list and odds as peekRandomUnHappnessResource: nextInt(4) picks each of
     * the four keys with chance 1/4.
     */
    public ISpriteResource peekRandomNeedStrengthResource() {
        String[] keys = new String[] { PET_NORMAL, PET_SHENGBING, PET_BUGAOXING, PET_DIANHUA };

        int idx = GameApp.getInstance().seed.nextInt(keys.length);
        return sprites.get(keys[idx]);
    }

    public ISpriteResource peekRandomNeedIntelligenceResource() {
        String[] keys = new String[] { PET_NORMAL, PET_BUGAOXING, PET_JINGKONG };

        int idx = GameApp.getInstance().seed.nextInt(keys.length);
        return sprites.get(keys[idx]);
    }

    public ISpriteResource peekRandomNeedCleanResource() {
        String[] keys = new String[] { PET_NORMAL, PET_SHENGBING, PET_BUGAOXING };

        int idx = GameApp.getInstance().seed.nextInt(keys.length);
        return sprites.get(keys[idx]);
    }

    public ISpriteResource peekRandomHungryResource() {
        String[] keys = new String[] { PET_NORMAL, PET_SHENGBING, PET_BUGAOXING, PET_BAOBAO };

        int idx = GameApp.getInstance().seed.nextInt(keys.length);
        return sprites.get(keys[idx]);
    }

    /**
     * There are fourteen keys, each chosen with chance 1/14. PET_PLAY2, PET_XIANGSHOU,
     * PET_DIANHUA, PET_SHENGBING, PET_BUGAOXING, both PET_GANHUO keys, PET_JINGKONG and PET_XUEXI
     * are left out of this rotation.
     */
    public ISpriteResource peekRandomNormalResource() {
        String[] keys = new String[] { PET_NORMAL, PET_NORMAL_ACTIVE1, PET_NORMAL_ACTIVE2, PET_NORMAL_ACTIVE3, PET_NORMAL_ACTIVE4,
                PET_NORMAL_ACTIVE5, PET_FUYUN, PET_RENNE, PET_BAOBAO, PET_SHUIJIAO1, PET_SHUIJIAO2, PET_GAOXING, PET_GAOXING2, PET_PLAY };

        int idx = GameApp.getInstance().seed.nextInt(keys.length);
        return sprites.get(keys[idx]);
    }

    public ISpriteResource peekRandomUnHappnessResource() {
        String[] keys = new String[] { PET_NORMAL, PET_SHENGBING, PET_BUGAOXING, PET_DIANHUA };

        int idx = GameApp.getInstance().seed.nextInt(keys.length);
        return sprites.get(keys[idx]);
    }

    public ISpriteResource peekRandomPractiseResource() {
        String[] keys = new String[] { PET_NORMAL_ACTIVE3, PET_XIANGSHOU };
        int idx = GameApp.getInstance().seed.nextInt(keys.length);
        return sprites.get(keys[idx]);
    }

    /**
     * 常规的状态
     */
    public final static String PET_NORMAL = "pet_normal";
    /**
     * 常规的状态
     */
    public final static String PET_FUYUN = "pet_fuyun";
    public final static String PET_NORMAL_ACTIVE1 = "pet_normal_active1";
    /**
     * From here on, the value drops "normal", so the keys for ACTIVE2 to ACTIVE5 are "pet_active2"
     * through "pet_active5"; a literal "pet_normal_active2" finds nothing.
     */
    public final static String PET_NORMAL_ACTIVE2 = "pet_active2";
    public final static String PET_NORMAL_ACTIVE3 = "pet_active3";
    public final static String PET_NORMAL_ACTIVE4 = "pet_active4";
    public final static String PET_NORMAL_ACTIVE5 = "pet_active5";

    /**
     * 可以认为健康状态不好 饿了
     */
    public final static String PET_BAOBAO = "pet_baobao";
    /**
     * 不够了
     */
    public final static String PET_GANHUO1 = "pet_ganhuo1";
    public final static String PET_GANHUO2 = "pet_ganhuo2";
    /**
     * 可以认为健康状态不好 生病了
     */
    public final static String PET_DIANHUA = "pet_dianhua";
    /**
     * 可以认为健康状态不好 生病了
     */
    public final static String PET_SHENGBING = "pet_shengbing";
    /**
     * 可以认为健康状态不好 脏
     */
    public final static String PET_BUGAOXING = "pet_bugaoxing";

    /**
     * 运动以后需要休息一下
     */
    public final static String PET_XIANGSHOU = "pet_xiangshou";

    /**
     * 休息一下
     */
    public final static String PET_SHUIJIAO1 = "pet_shuijiao1";
    /**
     * 休息一下
     */
    public final static String PET_SHUIJIAO2 = "pet_shuijiao2";

    /**
     * 好开心
     */
    public final static String PET_GAOXING = "pet_gaoxing";
    /**
     * 好开心
     */
    public final static String PET_GAOXING2 = "pet_gaoxing2";
    /**
     * 无聊 玩
     */
    public final static String PET_PLAY = "pet_play";
    /**
     * 无聊 玩
     */
    public final static String PET_PLAY2 = "pet_play2";

    /**
     * 降温
     */
    public final static String PET_RENNE = "pet_renne";

    /**
     * This constant is private, yet the entry can still be reached from outside through
     * getSpriteResource with the literal key. Inside the class, peekRandomNeedIntelligenceResource
     * uses it.
     */
    private final static String PET_JINGKONG = "pet_jingkong";

    /**
     * The key value is "pet_study", which differs from the constant's name, so lookups by literal
     * must use that value.
     */
    private final static String PET_XUEXI = "pet_study";

}
