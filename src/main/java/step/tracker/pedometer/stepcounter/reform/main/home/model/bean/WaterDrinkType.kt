/*
 * Nine drink steps indexed 0 to 8, each paired with a word name; findNameByIndex looks a name up
 * by index.
 */
package step.tracker.pedometer.stepcounter.reform.main.home.model.bean

enum class WaterDrinkType(var names: String, var index: Int) {
    DRINK_TYPE_NONE("none", 0),
    DRINK_TYPE_ONE("one", 1),
    DRINK_TYPE_TWO("two", 2),
    DRINK_TYPE_THREE("three", 3),
    DRINK_TYPE_FOUR("four", 4),
    DRINK_TYPE_FIVE("five", 5),
    DRINK_TYPE_SIX("six", 6),
    DRINK_TYPE_SEVEN("seven", 7),
    DRINK_TYPE_EIGHT("eight", 8);


    companion object {
        /**
         * Scans every entry in declaration order; findNameByIndex(3) gives "three", and any index
         * outside 0..8 gives null.
         */
        fun findNameByIndex(index: Int): String? {
            for (drinkType in values()) {
                if (drinkType.index == index) {
                    return drinkType.names
                }
            }
            return null
        }
    }
}
