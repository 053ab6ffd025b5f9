/*
 * A no-argument primary constructor lets the ORM create instances and fill the annotated fields;
 * the @field: targets put each annotation on the backing field rather than on the property. The
 * secondary constructor sets the key, date, cup type and share for a new cup and leaves the drunk
 * and pushed flags and the time at their defaults.
 */
package step.tracker.pedometer.stepcounter.reform.main.home.model.bean

import com.litesuits.orm.db.annotation.Column
import com.litesuits.orm.db.annotation.PrimaryKey
import com.litesuits.orm.db.annotation.Table
import com.litesuits.orm.db.enums.AssignType

/**
 * One of the day's eight cups of water: keyed by the date and the cup's name (drinkType's names),
 * with its share of the daily goal in ml, whether it was drunk and when, and whether its reminder
 * was pushed.
 */
@Table("water_drink")
class WaterDrinkBean() {
    @field:PrimaryKey(AssignType.BY_MYSELF)
    @field:Column("water_drink_key")
    var waterDrinkKey: String? = null

    @field:Column("drink_date")
    var drinkDate: String? = null

    /** The cup's WaterDrinkType index, 1 to 8. */
    @field:Column("drink_type")
    var drinkType: Int = 0

    @field:Column("water_num")
    var waterNum: Int = 0

    @field:Column("has_drunk")
    var hasDrunk: Boolean = false

    /**
     * Meaningful only once hasDrunk is true; before that, drunkHour and drunkMinute stay at 0 and
     * cannot be told apart from midnight.
     */
    @field:Column("drunk_hour")
    var drunkHour: Int = 0

    @field:Column("drunk_minute")
    var drunkMinute: Int = 0

    @field:Column("has_pushed")
    var hasPushed: Boolean = false

    constructor(waterDrinkKey: String, drinkDate: String?, drinkType: Int, waterNum: Int) : this() {
        this.waterDrinkKey = waterDrinkKey
        this.drinkDate = drinkDate
        this.drinkType = drinkType
        this.waterNum = waterNum
    }
}
