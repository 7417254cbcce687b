package com.dralenix.utils;

import java.util.Random;

public class RandomNumbersGenerator {

    private Random random;

    public RandomNumbersGenerator() {
        random = new Random();
    }

    /**
     * Returns a random number in range [min; max].
     *
     * @param min minimal available number
     * @param max maximum available number
     *
     * @return random number
     */
    public double getRandomNumberInRange(int min, int max) {
        if (min > max) {
            throw new IllegalArgumentException("max must be greater than min");
        }

        if (min == max) {
            return max;
        }

        // The bound is the inclusive count of values: min 1 and max 3 give nextInt(3) + 1, so 1 to
        // 3.
        return random.nextInt((max - min) + 1) + min;
    }
}
