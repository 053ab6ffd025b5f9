/*
 * Connects the view to a data source and defaults to RecordStatureRepository. Save reads from the
 * view and stores the record without forcing it, and load pushes the stored record to the view.
 */
package step.tracker.pedometer.stepcounter.stature

class RecordStaturePresenter(private val view: RecordStatureContract.View?, private val repository: RecordStatureDataSourse = RecordStatureRepository()) : RecordStatureContract.Presenter {


    override fun save() {
        val bmi = view?.readBmi()
        repository.saveBmi(bmi, false)
    }

    override fun load() {
        val bmi = repository.loadBmi()
        view?.showBmi(bmi)
    }
}
