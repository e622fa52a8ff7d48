/*
 * Builds a survey screen from the questions a presenter pushes into it, stacking each question's
 * layout under the previous one inside a RelativeLayout. onCreate assembles the presenter from a
 * local repository, a shared remote data source and two use cases. The presenter then calls back
 * through the SurveyView methods: add one question at a time, toggle or load the submit button,
 * flag the required rating, or show success or error. Answers go back to the presenter through
 * text watchers, rating bars and answer buttons, while lastViewId chains the layouts and
 * answerInputs keeps the free-form fields so submit can save their text again.
 */
package co.lorbemex.android.app.survey.rating

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.GridView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import co.lorbemex.android.BaseFragment
import co.lorbemex.android.FragmentNavigator
import co.lorbemex.android.GetSurveyUseCase
import co.lorbemex.android.R
import co.lorbemex.android.SurveyAnswer
import co.lorbemex.android.SurveyErrorType
import co.lorbemex.android.SurveyListener
import co.lorbemex.android.SurveyPresenter
import co.lorbemex.android.SurveyRemoteDataSource
import co.lorbemex.android.SurveyView
import co.lorbemex.android.UjetProviders
import co.lorbemex.android.app.survey.error.SurveyErrorFragment
import co.lorbemex.android.app.survey.success.SurveySuccessFragment
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.libs.flowLayout.FlowLayout
import co.lorbemex.android.ui.button.FancyButton
import co.lorbemex.android.ui.style.UjetStyle
import co.lorbemex.android.ui.style.UjetViewStyler
import co.lorbemex.android.ui.util.DesignUtil
import com.google.android.material.button.MaterialButton

class SurveyFragment @Keep constructor() : BaseFragment(), SurveyView {

    /**
     * Assigned only in onCreate, and only when an activity and application context exist; if
     * onCreate returns early, later uses such as onResume or a click throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: SurveyPresenter
    /**
     * Holds only the adapter of the most recently added numeric scale question, because each
     * addNumericScaleQuestion call replaces it; reset and onDestroy null it.
     */
    private var numericScaleAdapter: NumericScaleAdapter? = null
    /**
     * Container for every question layout; null before onCreateView and after onDestroy, and then
     * the addView calls are skipped by the safe call.
     */
    private var mainLayout: RelativeLayout? = null
    private var submitButton: FancyButton? = null
    // Id of the last question layout added, Int.MIN_VALUE when none was added yet
    private var lastViewId = Int.MIN_VALUE
    /**
     * Maps question position to its free-form input; a second free-form question with the same
     * position replaces the first entry.
     */
    private val answerInputs = HashMap<Int, EditText>()

    /**
     * Host activity, set in onAttach and cleared in onDestroy, so notifyReady does nothing after
     * destruction.
     */
    private var listener: SurveyListener? = null
    /**
     * Only the rating bar of a required question (addRatingQuestion) is kept here; with several
     * required questions the last one added wins, and updateRequiredState tints only that one.
     */
    private var ratingBar: RatingBar? = null
    private var requiredView: TextView? = null

    /**
     * Fails fast: a host that does not implement SurveyListener makes attaching throw a
     * ClassCastException whose message names the context.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = try {
            context as SurveyListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context should implement SurveyListener")
        }
    }

    companion object {}

    override fun notifyReady() {
        listener?.onSurveyReady()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val context = activity ?: return
        val appContext = context.applicationContext ?: return
        // Presenter
        val localDataSource = LocalRepository.getInstance(appContext, UjetProviders.provideRepositoryDependency())
        val useCaseHandler = UjetProviders.provideUseCaseHandler()
        val apiClient = UjetProviders.provideApiManager(appContext)

        // The remote data source is a shared singleton, built once from the first fragment's API
        // client and reused by every later instance.
        if (SurveyRemoteDataSource.instance == null) {
            SurveyRemoteDataSource.instance = SurveyRemoteDataSource(apiClient)
        }
        val remoteDataSource = SurveyRemoteDataSource.instance
        val getSurveyUseCase = GetSurveyUseCase(remoteDataSource)
        val sendSurveyUseCase = UjetProviders.provideSendSurvey(appContext)

        // The presenter gets this fragment as its view, which is why presenter.view calls
        // elsewhere land back in this class.
        presenter = SurveyPresenter(this,
                localDataSource, useCaseHandler, getSurveyUseCase, sendSurveyUseCase)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the presenter is asked again each time the fragment returns to
        // the foreground.
        presenter.resume()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // This menu appears only because onCreateView calls setHasOptionsMenu(true).
        inflater.inflate(R.menu.ujet_menu_exit, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The exit item mirrors the submit button: a required but unanswered survey only flags the
        // required rating (focus on, invalid); otherwise it submits with true. The item is
        // consumed in both cases.
        if (id == R.id.ujet_menu_item_exit) {
            if (presenter.isRequired && !presenter.answered) {
                presenter.view.updateRequiredState(true, false)
            } else {
                presenter.submit(true)
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.ujet_fragment_survey_rating, container, false)
        
        view.setBackgroundColor(ujetStyle().primaryBackgroundColor)
        mainLayout = view.findViewById(R.id.main_layout)

        val button = view.findViewById<FancyButton>(R.id.submit_button)
        button?.let {
            UjetViewStyler.stylePrimaryButton(ujetStyle(), it)
        }
        submitButton = button

        // Must run after submitButton is assigned, since reset installs the submit click listener
        // on that field.
        reset()

        setHasOptionsMenu(true)

        return view
    }

    /**
     * Drops every view, adapter and listener reference so the destroyed fragment holds no views.
     */
    override fun onDestroy() {
        numericScaleAdapter?.selectedButton = null
        numericScaleAdapter?.clear()
        numericScaleAdapter = null
        answerInputs.clear()
        submitButton = null
        mainLayout?.removeAllViews()
        mainLayout = null
        ratingBar = null
        requiredView = null

        listener = null

        super.onDestroy()
    }

    /**
     * Clears the question views, free-form inputs and numeric adapter, then installs the submit
     * handler; lastViewId is left as it is.
     */
    private fun reset() {
        numericScaleAdapter?.selectedButton = null
        numericScaleAdapter?.clear()
        numericScaleAdapter = null
        mainLayout?.removeAllViews()
        answerInputs.clear()
        // On submit, non-empty free-form texts are saved again, then the required check runs. If a
        // required question is unanswered, only the warning appears; otherwise submit(false) runs
        // only when the presenter holds at least one answer, so a click with no answers does
        // nothing.
        submitButton?.setOnClickListener { _ ->
            answerInputs.map {
                if (it.value.text.toString().isNotEmpty()) {
                    presenter.saveAnswer(it.key, it.value.text.toString())
                }
            }

            if (presenter.isRequired && !presenter.answered) {
                presenter.view.updateRequiredState(true, false)
            } else if (presenter.answers?.isNotEmpty() == true) {
                presenter.submit(false)
            }
        }
    }

    override fun addFreeFormQuestion(position: Int, question: String) {
        if (!isAdded) {
            return
        }

        // Inflated with no parent, so the layout params are supplied later in addView.
        val freeFormLayout = LayoutInflater.from(context)
                .inflate(R.layout.ujet_survey_free_form_layout, null)
        val inputEditText = freeFormLayout
                .findViewById<EditText>(R.id.free_form_text)
        answerInputs[position] = inputEditText
        freeFormLayout.findViewById<TextView>(R.id.free_form_text_count)?.setTextColor(ujetStyle().textTertiaryColor)
        freeFormLayout.findViewById<EditText>(R.id.free_form_text)?.let {
            val inputStrokeWidth = resources.getDimensionPixelSize(R.dimen.ujet_survey_outline_stroke)
            val inputRadius = ujetStyle().buttonRadius
            // Two outlined rounded rectangles, one filled with the primary background and one with
            // the free-form background; DesignUtil.getStateListDrawable decides which state shows
            // which.
            it.background = DesignUtil.getStateListDrawable(
                    DesignUtil.createRoundedRectangleDrawable(
                            ujetStyle().primaryBackgroundColor,
                            ujetStyle().surveyOutlineColor,
                            inputStrokeWidth,
                            inputRadius),
                    DesignUtil.createRoundedRectangleDrawable(
                            ujetStyle().surveyFreeFormBackgroundColor,
                            ujetStyle().surveyOutlineColor,
                            inputStrokeWidth,
                            inputRadius)
            )
            it.setTextColor(ujetStyle().textSecondaryColor)
            it.hint = question
            it.setHintTextColor(ujetStyle().textTertiaryColor)
            // Every edit goes to the presenter, including an empty string after the text is
            // cleared, unlike the submit handler, which skips empty fields.
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, p1: Int, p2: Int, p3: Int) {
                    // no op
                }

                override fun onTextChanged(charSequence: CharSequence, p1: Int, p2: Int, p3: Int) {
                    // The counter view is looked up again on every change and updated through
                    // presenter.view, which is this fragment.
                    presenter.view.setCounterText(charSequence.toString().length,
                            freeFormLayout.findViewById(R.id.free_form_text_count))
                }

                override fun afterTextChanged(editable: Editable) {
                    presenter.saveAnswer(position, editable.toString())
                }

            })
        }

        // Add FreeForm layout to the main layout
        val layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT)
        // Stacking rule shared by all add methods: the first layout has no BELOW rule and sits at
        // the top, and each later one is placed below the id stored in lastViewId. For example,
        // the first gets id A, the second goes BELOW A and gets id B, and the third goes BELOW B.
        layoutParams.topMargin = resources.getDimensionPixelSize(R.dimen.ujet_survey_top_margin)
        if (lastViewId != Int.MIN_VALUE) {
            layoutParams.addRule(RelativeLayout.BELOW, lastViewId)
        }
        // generateViewId gives a fresh id that does not clash with resource ids, so the next
        // question can anchor to this layout.
        lastViewId = View.generateViewId()
        freeFormLayout.id = lastViewId
        mainLayout?.addView(freeFormLayout, layoutParams)
    }

    /**
     * Optional star rating: it reports updateRating with false and is not stored in ratingBar, so
     * updateRequiredState never touches it.
     */
    override fun addRatingViewQuestion(position: Int, question: String) {
        if (!isAdded) {
            return
        }

        val ratingViewLayout = LayoutInflater.from(context)
                .inflate(R.layout.ujet_survey_rating_view_layout, null)
        val titleView = ratingViewLayout.findViewById<TextView>(R.id.rating_title)
        titleView.text = question
        UjetViewStyler.styleSurveyTitleText(ujetStyle(), titleView)
        titleView.visibility = View.VISIBLE

        val ratingBar = ratingViewLayout.findViewById<RatingBar>(R.id.rating_bar)
        // The float rating is truncated by toInt, so 3.5 stars is reported as 3.
        ratingBar.onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { _, rating, _ ->
            presenter.updateRating(false, rating.toInt(), position)
        }
        // Assumes the bar's progress drawable is a LayerDrawable; the empty stars take
        // surveyStarColor, and filled and secondary progress take colorPrimary.
        val layerDrawable = ratingBar.progressDrawable as LayerDrawable
        layerDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(ujetStyle().surveyStarColor, PorterDuff.Mode.SRC_IN)
        layerDrawable.findDrawableByLayerId(android.R.id.progress).setColorFilter(ujetStyle().colorPrimary, PorterDuff.Mode.SRC_IN)
        layerDrawable.findDrawableByLayerId(android.R.id.secondaryProgress).setColorFilter(ujetStyle().colorPrimary, PorterDuff.Mode.SRC_IN)

        val layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT)
        layoutParams.topMargin = resources.getDimensionPixelSize(R.dimen.ujet_survey_top_margin)
        if (lastViewId != Int.MIN_VALUE) {
            layoutParams.addRule(RelativeLayout.BELOW, lastViewId)
        }
        lastViewId = View.generateViewId()
        ratingViewLayout.id = lastViewId
        mainLayout?.addView(ratingViewLayout, layoutParams)
    }

    /**
     * Required star rating: the title gets a " *" suffix, changes report updateRating with true,
     * and its bar and required label are kept for updateRequiredState.
     */
    override fun addRatingQuestion(position: Int, question: String) {
        if (!isAdded) {
            return
        }

        val ratingLayout = LayoutInflater.from(context)
                .inflate(R.layout.ujet_csat_rating_layout, null)
        val titleView = ratingLayout.findViewById<TextView>(R.id.rating_title)

        titleView.text = "$question *"
        UjetViewStyler.styleSurveyTitleText(ujetStyle(), titleView)
        titleView.visibility = View.VISIBLE

        // Replaced by each later required question, so only the last one's label is toggled.
        requiredView = ratingLayout.findViewById(R.id.required_view)

        val ratingBar = ratingLayout.findViewById<RatingBar>(R.id.rating_bar).apply {
            onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { _, rating, _ ->
                presenter.updateRating(true, rating.toInt(), position)
            }
        }
        this.ratingBar = ratingBar

        val layerDrawable = ratingBar.progressDrawable as LayerDrawable
        layerDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(ujetStyle().surveyStarColor, PorterDuff.Mode.SRC_IN)
        layerDrawable.findDrawableByLayerId(android.R.id.progress).setColorFilter(ujetStyle().colorPrimary, PorterDuff.Mode.SRC_IN)
        layerDrawable.findDrawableByLayerId(android.R.id.secondaryProgress).setColorFilter(ujetStyle().colorPrimary, PorterDuff.Mode.SRC_IN)

        // Add question and rating bar layout to the main layout
        val layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT)
        layoutParams.topMargin = resources.getDimensionPixelSize(R.dimen.ujet_survey_top_margin)
        if (lastViewId != Int.MIN_VALUE) {
            layoutParams.addRule(RelativeLayout.BELOW, lastViewId)
        }
        lastViewId = View.generateViewId()
        ratingLayout.id = lastViewId
        mainLayout?.addView(ratingLayout, layoutParams)
    }

    override fun addNumericScaleQuestion(position: Int, question: String, validAnswers: List<SurveyAnswer>) {
        val activity = this.activity ?: return

        if (!isAdded) {
            return
        }

        val numericScaleLayout = LayoutInflater.from(context)
                .inflate(R.layout.ujet_survey_numeric_scale_layout, null)
        val numericScaleTitleView = numericScaleLayout.findViewById<TextView>(R.id.numeric_scale_title)
        numericScaleTitleView?.let {
            it.text = question
            UjetViewStyler.styleSurveyTitleText(ujetStyle(), it)
            it.visibility = View.VISIBLE
        }

        // Create Numeric scale adapter
        val answerLabels = ArrayList<String>()
        for (answer in validAnswers) {
            answer.label?.let {
                answerLabels.add(it)
            }
        }
        // The callback maps the adapter position back into the labelled answers. An answer whose
        // value is null saves nothing.
        numericScaleAdapter = NumericScaleAdapter(activity, answerLabels) {
            validAnswers.filter { answer -> answer.label != null }[it].value?.let { answerValue ->
                presenter.saveAnswer(position, answerValue)
            }
        }
        // Set Numeric scale adapter into GridView
        val numericScaleGridView = (numericScaleLayout.findViewById<View>(R.id.numeric_scale_grid_view) as GridView?)?.apply {
            adapter = numericScaleAdapter
            val params = layoutParams
            val listAdapter = adapter
            val height: Int
            if (listAdapter != null) {
                val rows = listAdapter.count
                val item = listAdapter.getView(0, null, this)
                item.measure(0, 0)
                // Row factor from the item count: above 5 it is (count + 4) / 5 in integer math, so
                // 6 items give 2, 7 give 2, 10 give 2 and 11 give 3. For 1 to 5 items it is 1.
                height = item.measuredHeight * when {
                    // Rows: 6~10 or 11~15
                    rows > 5 -> (rows + 4) / 5
                    // Rows: 1~5
                    else -> 1
                }
            } else {
                height = 0
            }
            params.height = height
        }

        // Add Numeric scale layout to the main layout
        val layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT)
        layoutParams.topMargin = resources.getDimensionPixelSize(R.dimen.ujet_survey_top_margin)
        if (lastViewId != Int.MIN_VALUE) {
            layoutParams.addRule(RelativeLayout.BELOW, lastViewId)
        }
        lastViewId = View.generateViewId()
        numericScaleLayout.id = lastViewId
        mainLayout?.addView(numericScaleLayout, layoutParams)
    }

    /**
     * Single-choice question shown as one outlined button per answer inside a FlowLayout.
     */
    override fun addEnumeratedQuestion(position: Int, question: String, validAnswers: List<SurveyAnswer>) {
        val activity = this.activity ?: return

        if (!isAdded) {
            return
        }

        val bottomQuestionsLayout = LayoutInflater.from(context)
                .inflate(R.layout.ujet_survey_enumerated_text_layout, null)

        val enumeratedTextTitle = bottomQuestionsLayout.findViewById<TextView>(R.id.enumerated_text_title)
        enumeratedTextTitle?.let {
            it.text = question
            UjetViewStyler.styleSurveyTitleText(ujetStyle(), it)
            it.visibility = View.VISIBLE
        }

        // Currently selected answer button
        var enumeratedTextMaterialButton: MaterialButton? = null

        val generatedWidgetFlowLayout = bottomQuestionsLayout.findViewById<FlowLayout>(R.id.enumerated_text_flowLayout)
        generatedWidgetFlowLayout?.removeAllViews()
        for (validAnswer in validAnswers) {
            val enumeratedTextButton = MaterialButton(activity, null, R.style.UjetButton_QuickReplyButton).apply {
                text = validAnswer.label
                visibility = View.VISIBLE
                setTextColor(ujetStyle().colorPrimary)
                backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
                strokeColor = ColorStateList.valueOf(ujetStyle().surveyOutlineColor)
                strokeWidth = this@SurveyFragment.resources.getDimensionPixelSize(R.dimen.ujet_survey_outline_stroke)
                // cornerRadius, minHeight and padding are set in raw pixels, not dp.
                cornerRadius = 18
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                minHeight = 48
                gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                setPadding(50, 50, 50, 50)
            }

            enumeratedTextButton.setOnClickListener {
                enumeratedTextMaterialButton?.setBackgroundColor(Color.TRANSPARENT)
                (enumeratedTextMaterialButton as TextView?)?.apply {
                    setTextColor(ujetStyle().colorPrimary)
                }

                enumeratedTextButton.setBackgroundColor(ujetStyle().colorPrimary)
                enumeratedTextButton.setTextColor(ContextCompat.getColor(activity, R.color.ujet_white))
                enumeratedTextMaterialButton = enumeratedTextButton
                // The tapped button is highlighted even when its answer has a null value, but
                // nothing is saved then.
                validAnswer.value?.let { answerValue ->
                    presenter.saveAnswer(position, answerValue)
                }
            }
            val layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT)
            enumeratedTextButton.layoutParams = layoutParams

            val flowLayoutParams = FlowLayout.LayoutParams(
                    FlowLayout.LayoutParams.WRAP_CONTENT,
                    FlowLayout.LayoutParams.WRAP_CONTENT)
            // Horizontal spacing between answer buttons, in pixels.
            flowLayoutParams.rightMargin = 30
            generatedWidgetFlowLayout?.addView(enumeratedTextButton, flowLayoutParams)
        }

        // Add Enumerated Text layout to the main layout
        val layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT)
        layoutParams.topMargin = resources.getDimensionPixelSize(R.dimen.ujet_survey_top_margin)
        if (lastViewId != Int.MIN_VALUE) {
            layoutParams.addRule(RelativeLayout.BELOW, lastViewId)
        }
        lastViewId = View.generateViewId()
        bottomQuestionsLayout.id = lastViewId
        mainLayout?.addView(bottomQuestionsLayout, layoutParams)
    }

    override fun showSuccess(message: String?) {
        if (!isAdded) {
            return
        }

        val successFragment = SurveySuccessFragment()
        val argument = Bundle()
        // A null message is allowed and is stored as a null string under "extra_message".
        argument.putString("extra_message", message)
        successFragment.arguments = argument
        FragmentNavigator.navigateTo(this, successFragment, "SurveySuccessFragment")
    }

    override fun showError(errorType: SurveyErrorType) {
        if (!isAdded) {
            return
        }

        val errorFragment = SurveyErrorFragment()
        val argument = Bundle()
        // The enum's name is passed as a string, so the receiver can turn it back into a
        // SurveyErrorType.
        argument.putString("survey_error_type", errorType.name)
        errorFragment.arguments = argument
        FragmentNavigator.navigateTo(this, errorFragment, "SurveyErrorFragment")
    }

    @SuppressLint("SetTextI18n")
    override fun setCounterText(count: Int, textView: TextView) {
        // Shows the count against a fixed 10,000, such as "42/10,000"; this method only displays
        // the count and limits nothing.
        val text = "$count/10,000"
        textView.text = text
    }

    override fun setSubmitEnabled(enabled: Boolean) {
        if (!isAdded) {
            return
        }
        // Ignored while detached, and also when the layout had no submit button.
        submitButton?.isEnabled = enabled
    }

    override fun setLoading(loading: Boolean) {
        if (!isAdded) {
            return
        }
        submitButton?.setIndicatorVisible(loading)
    }

    /**
     * Acts only when a required rating bar exists. With focus, the bar's parent is asked to bring
     * it into view. Valid restores the star tint and hides the required label; invalid tints the
     * empty stars colorDanger and shows the label, as happens after exit or submit with the
     * required rating unanswered.
     */
    override fun updateRequiredState(focus: Boolean, valid: Boolean) {
        ratingBar?.let {
            if (focus) {
                it.parent.requestChildFocus(it, it)
            }
            val imageDrawable = (it.progressDrawable as LayerDrawable)
                    .findDrawableByLayerId(android.R.id.background)
            imageDrawable.setColorFilter(
                    if (valid) ujetStyle().surveyStarColor else ujetStyle().colorDanger, PorterDuff.Mode.SRC_IN)
            requiredView?.visibility = if (valid) View.GONE else View.VISIBLE
        }
    }

    override fun isAttached(): Boolean {
        return isAdded
    }

    /**
     * Numeric answers as outlined buttons; resource id 0 is passed because getView inflates its
     * own item layout. selectedButton is shared by all items, so only one stays highlighted, and
     * onItemClicked receives the adapter position.
     */
    class NumericScaleAdapter(context: Context,
                              surveyDataList: List<String>,
                              val onItemClicked: (Int) -> Unit
    ) : ArrayAdapter<String>(context, 0, surveyDataList) {
        var selectedButton: MaterialButton? = null
        /**
         * Style is resolved once per adapter and reused for every item.
         */
        private val style: UjetStyle = UjetProviders.provideUjetStyle(context)

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view = convertView
            // A recycled view is reused, and only a missing one is inflated, so view is non-null
            // at the return.
            if (null == view) {
                view = LayoutInflater.from(context).inflate(R.layout.ujet_survey_numeric_scale_list_item, parent, false)
            }

            view?.findViewById<MaterialButton>(R.id.numeric_scale_answer)?.apply {
                text = getItem(position).toString()
                setTextColor(style.colorPrimary)
                strokeColor = ColorStateList.valueOf(style.surveyOutlineColor)
                strokeWidth = resources.getDimensionPixelSize(R.dimen.ujet_survey_outline_stroke)
                visibility = View.VISIBLE
                // Clicking un-highlights the previous selection, highlights this button with white
                // text, records it, and then reports the position to the fragment's callback.
                setOnClickListener {
                    selectedButton?.setBackgroundColor(Color.TRANSPARENT)
                    selectedButton?.setTextColor(style.colorPrimary)
                    this.setBackgroundColor(style.colorPrimary)
                    this.setTextColor(ContextCompat.getColor(this.context, R.color.ujet_white))
                    selectedButton = this
                    onItemClicked(position)
                }
            }

            return view!!
        }
    }
}
