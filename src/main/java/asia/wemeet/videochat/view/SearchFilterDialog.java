/*
 * Lets the user pick one gender option and one age option in a dialog, and reports the pair as
 * indices when the confirm button is pressed. The chosen indices live in this object, not in the
 * views. Each show inflates a new layout, and bindViews wires its option views to this click
 * handler and restores the highlight from the stored indices. onClick keeps each index and its
 * highlight in step. On confirm it dismisses the dialog before handing both indices to the
 * listener. Cancelling keeps any changed indices without notifying the listener, so the next show
 * restores them.
 */
package asia.wemeet.videochat.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import asia.wemeet.videochat.R;

import com.afollestad.materialdialogs.MaterialDialog;

public class SearchFilterDialog implements View.OnClickListener {

    private TextView textGenderAll;
    private TextView textGenderMale;
    private TextView textGenderFemale;

    private TextView textAgeAll;
    private TextView textAge18;
    private TextView textAge26;
    private TextView textAge35;

    /**
     * 0 is the all option, 1 male and 2 female; starts at 0 and is changed only in onClick.
     */
    private int genderIndex;
    /**
     * 0 is the all option; 1 to 3 match the text_age_18, text_age_26 and text_age_35 views.
     */
    private int ageIndex;

    /**
     * Optional; when null, confirming only dismisses the dialog.
     */
    private OnFilterConfirmListener confirmListener;

    public Activity activity;
    public MaterialDialog dialog = null;
    public View dialogView;


    public SearchFilterDialog(Activity activity){
        this.genderIndex = 0;
        this.ageIndex = 0;
        this.activity = activity;
    }

    public void show() {
        dialogView = View.inflate(activity, R.layout.view_search, null);
        if (dialogView != null) {
            bindViews(dialogView);
            dialog = new MaterialDialog.Builder(activity)
                    .cancelable(true)
                    .customView(dialogView, true)
                    .show();
        }
    }

    public void setConfirmListener(OnFilterConfirmListener onFilterConfirmListener) {
        this.confirmListener = onFilterConfirmListener;
    }

    /**
     * The view fields are reassigned to the newly inflated layout on every show.
     */
    private void bindViews(View view) {
        textGenderAll = (TextView) view.findViewById(R.id.text_gender_all);
        textGenderAll.setOnClickListener(this);
        textGenderMale = (TextView) view.findViewById(R.id.text_gender_male);
        textGenderMale.setOnClickListener(this);
        textGenderFemale = (TextView) view.findViewById(R.id.text_gender_female);
        textGenderFemale.setOnClickListener(this);

        textAgeAll = (TextView) view.findViewById(R.id.text_age_all);
        textAgeAll.setOnClickListener(this);
        textAge18 = (TextView) view.findViewById(R.id.text_age_18);
        textAge18.setOnClickListener(this);
        textAge26 = (TextView) view.findViewById(R.id.text_age_26);
        textAge26.setOnClickListener(this);
        textAge35 = (TextView) view.findViewById(R.id.text_age_35);
        textAge35.setOnClickListener(this);

        view.findViewById(R.id.dialogRightBtn).setOnClickListener(this);


        // Repaints the stored gender choice; an index outside 0 to 2 leaves all three options as
        // inflated.
        switch (genderIndex) {
            case 0:
                setOptionSelected(textGenderAll, true);
                setOptionSelected(textGenderMale,false);
                setOptionSelected(textGenderFemale,false);
                break;
            case 1:
                setOptionSelected(textGenderAll, false);
                setOptionSelected(textGenderMale,true);
                setOptionSelected(textGenderFemale,false);
                break;
            case 2:
                setOptionSelected(textGenderAll, false);
                setOptionSelected(textGenderMale,false);
                setOptionSelected(textGenderFemale,true);
                break;
            default:
                break;
        }

        // Same restore for age, covering indices 0 to 3.
        switch (ageIndex) {
            case 0:
                setOptionSelected(textAgeAll, true);
                setOptionSelected(textAge18,false);
                setOptionSelected(textAge26,false);
                setOptionSelected(textAge35,false);
                break;
            case 1:
                setOptionSelected(textAgeAll, false);
                setOptionSelected(textAge18,true);
                setOptionSelected(textAge26,false);
                setOptionSelected(textAge35,false);
                break;
            case 2:
                setOptionSelected(textAgeAll, false);
                setOptionSelected(textAge18,false);
                setOptionSelected(textAge26,true);
                setOptionSelected(textAge35,false);
                break;
            case 3:
                setOptionSelected(textAgeAll, false);
                setOptionSelected(textAge18,false);
                setOptionSelected(textAge26,false);
                setOptionSelected(textAge35,true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // All option views and the confirm button share this handler and are told apart by view
        // id.
        switch (v.getId()) {
            case R.id.dialogRightBtn:
                // dialog is null only if show never built one.
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Dismissal comes first, so the listener runs with the dialog already closing.
                if (confirmListener != null) {
                    confirmListener.onFilterConfirm(genderIndex, ageIndex);
                }
                break;
            case R.id.text_gender_all:
                genderIndex = 0;
                setOptionSelected(textGenderAll, true);
                setOptionSelected(textGenderMale,false);
                setOptionSelected(textGenderFemale,false);
                break;
            case R.id.text_gender_male:
                genderIndex = 1;
                setOptionSelected(textGenderAll, false);
                setOptionSelected(textGenderMale,true);
                setOptionSelected(textGenderFemale,false);
                break;
            case R.id.text_gender_female:
                genderIndex = 2;
                setOptionSelected(textGenderAll, false);
                setOptionSelected(textGenderMale,false);
                setOptionSelected(textGenderFemale,true);
                break;
            case R.id.text_age_all:
                ageIndex = 0;
                setOptionSelected(textAgeAll, true);
                setOptionSelected(textAge18,false);
                setOptionSelected(textAge26,false);
                setOptionSelected(textAge35,false);
                break;
            case R.id.text_age_18:
                ageIndex = 1;
                setOptionSelected(textAgeAll, false);
                setOptionSelected(textAge18,true);
                setOptionSelected(textAge26,false);
                setOptionSelected(textAge35,false);
                break;
            case R.id.text_age_26:
                ageIndex = 2;
                setOptionSelected(textAgeAll, false);
                setOptionSelected(textAge18,false);
                setOptionSelected(textAge26,true);
                setOptionSelected(textAge35,false);
                break;
            case R.id.text_age_35:
                ageIndex = 3;
                setOptionSelected(textAgeAll, false);
                setOptionSelected(textAge18,false);
                setOptionSelected(textAge26,false);
                setOptionSelected(textAge35,true);
                break;
            default:
                break;

        }
    }
    private void setOptionSelected(TextView textView,boolean selected){
        // Sets the selected state and pairs it with white text for the chosen option and black
        // text for the others.
        textView.setSelected(selected);
        if(selected){
            textView.setTextColor(activity.getResources().getColor(R.color.app_text_white));
        }else {
            textView.setTextColor(activity.getResources().getColor(R.color.app_text_black));
        }
    }
    /**
     * Receives the gender index (0 to 2) and the age index (0 to 3) on confirm.
     */
    public interface OnFilterConfirmListener {
        void onFilterConfirm(int genderIndex, int ageIndex);
    }
}
