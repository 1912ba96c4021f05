package com.zenvitec.locker;

class FirstSlotPolicyFactory {
    /**
     * ratio is the parsed first_display_ratio "ads:offers".
     */
    static FirstSlotPolicy create(int[] ratio) {
        return new DefaultFirstSlotPolicy(ratio[0], ratio[1]);
    }
}
