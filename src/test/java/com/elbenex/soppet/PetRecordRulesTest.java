/*
 * Plain JUnit checks of PetRecord's value limits, its reset defaults and SkillType name parsing;
 * each test builds its own PetRecord, so no state carries over.
 */
package com.elbenex.soppet;

import static org.junit.Assert.assertEquals;

import com.elbenex.soppet.biz.data.PetRecord;
import com.elbenex.soppet.biz.data.SkillType;

import org.junit.Test;

public class PetRecordRulesTest {
    @Test
    public void statsStayWithinTheirBounds() {
        // Hungry is clamped to 0..100 by both the setter and increaseHungry, but clean is clamped
        // only at 0, so 500 stays 500.
        PetRecord pet = new PetRecord();
        pet.setHungry(150);
        assertEquals(100, pet.getHungry(), 0);
        pet.increaseHungry(-120);
        assertEquals(0, pet.getHungry(), 0);
        pet.setClean(-3);
        assertEquals(0, pet.getClean(), 0);
        pet.setClean(500);
        assertEquals("clean has no upper bound", 500, pet.getClean(), 0);
        // Setting 50 or 20 reads back 100, so strength and intelligence getters do not echo the
        // stored argument; current values clamp to 0..100.
        pet.setStrength(50);
        assertEquals(100, pet.getStrength(), 0);
        pet.setIntelligence(20);
        assertEquals(100, pet.getIntelligence(), 0);
        pet.setCurrentStrength(150);
        assertEquals(100, pet.getCurrentStrength(), 0);
        pet.increaseCurrentStrength(-200);
        assertEquals(0, pet.getCurrentStrength(), 0);
        pet.setCurrentIntelligence(101);
        assertEquals(100, pet.getCurrentIntelligence(), 0);
        pet.setCurrentIntelligence(-1);
        assertEquals(0, pet.getCurrentIntelligence(), 0);
    }

    @Test
    public void resetMakesANewHungryPetWithFullStats() {
        PetRecord pet = new PetRecord();
        pet.setLevel(7);
        pet.setSkillAttackLevel(3);
        pet.setStrength(300);
        pet.setPetStatus(3);
        // reset overrides level 7, skill level 3, strength 300 and status 3 set above.
        pet.reset();
        assertEquals(1, pet.getLevel());
        assertEquals(1, pet.getPetStatus());
        assertEquals(0, pet.getSkillAttackLevel());
        assertEquals(20, pet.getHungry(), 0);
        assertEquals(100, pet.getStrength(), 0);
        assertEquals(100, pet.getCurrentStrength(), 0);
        assertEquals(100, pet.getCurrentIntelligence(), 0);
    }

    @Test(expected = IllegalArgumentException.class)
    public void anUnknownSkillNameIsRefused() {
        // "missskill" maps to Miss, while "Attackskill", with its capital A, must throw.
        assertEquals(SkillType.Miss, SkillType.parseSkillType("missskill"));
        SkillType.parseSkillType("Attackskill");
    }
}
