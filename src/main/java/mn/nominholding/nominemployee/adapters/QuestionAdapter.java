/*
 * Shows a list of Question objects as a form and writes each answer back into those same objects,
 * so whoever holds the list sees the answers. The model's type number picks the row: checkbox,
 * star rating, group header, choice from a list, read-only value, or otherwise a typed answer
 * whose input is numeric, date or text. Typed answers and list comments are saved by one text
 * watcher per view holder, which every bind points at the row's adapter position before filling
 * the field, because filling it fires the watcher. Rows of type 7 get their value from CalcSum
 * over the other rows on each bind, and a changed number schedules those rows to be redrawn. Taps
 * on names, list choosers and dates go to the click listener with the row position and a negative
 * code, and updateItemList lets a caller store a chosen value and redraw one row.
 */
package mn.nominholding.nominemployee.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.report.Question;

public class QuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's own list, kept by reference; binds and watchers change its Question objects in
     * place, and every lookup here is by adapter position into it, so changes to its order or size
     * need a matching notify call.
     */
    private List<Question> itemList;
    private LayoutInflater inflater;
    /**
     * Kept only so getContext can hand it back.
     */
    private Context mContext;
    /**
     * Called without a null check from every tap handler, so setOnItemClickListener must run
     * before the user can tap a row.
     */
    private OnRecyclerViewItemClickListener listener;

    public QuestionAdapter(Context context, List<Question> itemList) {
        this.itemList = itemList;
        this.inflater = LayoutInflater.from(context);
        mContext = context;
    }

    /**
     * Tap handlers read this field when the tap happens, so a listener set later also serves rows
     * that were already bound.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Chooses layout and holder by view type: 2 checkbox, 4 rating, 5 header, 8 list, 9 read-only,
     * and every other number, including 7 for computed rows, falls through to the typed-answer
     * holder.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 2) {
            // Each row is inflated against the parent without being attached, so RecyclerView adds
            // the view itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_row_check, parent, false);
            holder = new MyViewHolderCheck(v);
        } else if (viewType == 4) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_row_rating, parent, false);
            holder = new MyViewHolderRating(v);
        } else if (viewType == 5) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_row_header, parent, false);
            holder = new MyViewHolderHeader(v);
        } else if (viewType == 8) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_row_list, parent, false);
            // Each list holder gets its own comment watcher, so updating one holder's position
            // never redirects another holder's typing.
            holder = new MyViewHolderList(v, new CommentEditTextListener());
        } else if (viewType == 9) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_row_answer, parent, false);
            // Reuses the typed-answer layout, but this holder attaches no watcher, so nothing
            // shown in a read-only row reaches the model.
            holder = new MyViewHolderConst(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_row_answer, parent, false);
            // A fresh watcher per holder; it stays attached for the holder's whole life and is
            // only pointed at new positions on rebind.
            holder = new MyViewHolderAnswer(v, new MyCustomEditTextListener());
        }
        return holder;
    }

    /**
     * Fills a recycled holder for one row and replaces all its listeners; each listener made here
     * captures this bind's position and item, so only a rebind moves a holder to new data. Typed
     * answers are matched by holder class first, the rest by view type.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolderAnswer) {  //numeric, date, text
            final MyViewHolderAnswer holderAnswer = (MyViewHolderAnswer)holder;
            Question item = itemList.get(position);
            // Recomputed on every bind from the current list, so the shown value follows other
            // edits once the row is redrawn. The double is scaled to two places half-up, trailing
            // zeros stripped and printed without exponent: 7.5 gives 7.50 then 7.5, and 10 gives
            // 10.00, then 1E+1 after stripping, which toPlainString turns back into 10.
            if (holder.getItemViewType() == 7) {  //sum, minus, multiple
                item.setValue(new BigDecimal(CalcSum(item.getQuestionType())).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
            }

            // Concatenating with "" turns a null name into the text "null" instead of throwing.
            holderAnswer.name.setText("" + item.getQuestionName());
            holderAnswer.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Code -1 reports a tap on the question name, the same code every row kind
                    // uses.
                    listener.onRecyclerViewItemClicked(position, -1);
                }
            });

            if ((holderAnswer.answer != null) && (holderAnswer.answerTxt != null)) {
                // Must come before any setText below: setText fires this holder's watcher, and
                // without the update the text would be written into the row the holder showed
                // before it was recycled.
                holderAnswer.myCustomEditTextListener.updatePosition(holderAnswer.getAdapterPosition());
                // When the input type is null or none of the three strings below, no branch runs
                // and both fields keep the text and visibility left by the holder's last binding.
                if ((item.getInputType() != null) && (item.getInputType().equals("numeric"))) {
                    holderAnswer.answer.setVisibility(View.VISIBLE);
                    holderAnswer.answerTxt.setVisibility(View.GONE);

                    // A null value is shown as "0". Because setText fires the watcher, "0" is also
                    // stored back into the item. Signed decimals such as "-3.5" can be typed here,
                    // and CalcSum counts them.
                    holderAnswer.answer.setText( (item.getValue() != null) ? item.getValue() : "0" );
                    holderAnswer.answer.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_NUMBER_FLAG_SIGNED);
                } else if ((item.getInputType() != null) && (item.getInputType().equals("date"))) {
                    // The date shows in a plain TextView with a placeholder when empty; the
                    // EditText is hidden and its text is not set, so its watcher does not fire for
                    // this row.
                    holderAnswer.answerTxt.setText( ((item.getValue() != null) && (!item.getValue().isEmpty())) ? item.getValue() : "Огноо");
                    holderAnswer.answer.setVisibility(View.GONE);
                    holderAnswer.answerTxt.setVisibility(View.VISIBLE);
                    holderAnswer.answerTxt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Code -3 asks the listener for a date; a value later stored through
                            // updateItemList for this position shows here when that call redraws
                            // the row.
                            listener.onRecyclerViewItemClicked(position, -3);
                        }
                    });
                } else if ((item.getInputType() != null) && (item.getInputType().equals("text"))) {
                    // A null value becomes empty text, and the watcher fired by setText stores
                    // that "" back into the item.
                    holderAnswer.answer.setText( (item.getValue() != null) ? item.getValue() : "" );
                    // Set again on every bind because the same holder may last have shown a
                    // numeric answer, and visibility is reset because it may have shown a date.
                    holderAnswer.answer.setInputType(InputType.TYPE_CLASS_TEXT);
                    holderAnswer.answer.setVisibility(View.VISIBLE);
                    holderAnswer.answerTxt.setVisibility((View.GONE));
                }
            }

        } else if (holder.getItemViewType() == 2) { //checkbox

            final MyViewHolderCheck holderCheck = (MyViewHolderCheck)holder;
            // Final so the checkbox listener can capture it; that listener changes this exact
            // object, whatever the list later holds at this position.
            final Question item = itemList.get(position);

            holderCheck.name.setText("" + item.getQuestionName());
            holderCheck.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onRecyclerViewItemClicked(position, -1);
                }
            });

            if (holderCheck.check != null) {
                // Replaced before setChecked below, so the state forced there is written to this
                // row's item and not to the item the holder showed before.
                holderCheck.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // Checked maps to "1", unchecked to "0"; the set call puts the same object
                        // back at its index.
                        if (b == true) {
                            item.setValue("1");
                            itemList.set(position, item);
                        } else {
                            item.setValue("0");
                            itemList.set(position, item);
                        }
                    }
                });

                // Normalises the stored value before the box is set to match it: null, empty or
                // "0" become "0", and anything else, such as "yes" or "2", becomes "1".
                if ((item.getValue() == null) || (item.getValue().isEmpty()) || (item.getValue().equals("0"))) {
                    item.setValue("0");
                    holderCheck.check.setChecked(false);
                } else {
                    item.setValue("1");
                    holderCheck.check.setChecked(true);
                }
            }
        } else if (holder.getItemViewType() == 4) {  //rating

            final MyViewHolderRating holderRating = (MyViewHolderRating)holder;
            final Question item = itemList.get(position);

            Log.wtf("item value ", position + " - " + item.getValue());
            holderRating.name.setText("" + item.getQuestionName());
            holderRating.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onRecyclerViewItemClicked(position, -1);
                }
            });

            // Null or empty reads as "0". Values outside "0" to "10", such as "11" or "3.0", match
            // no case in changeRating, so the stars keep the images of the holder's previous row.
            changeRating(holderRating, ( (item.getValue() != null) && (!item.getValue().isEmpty()) ) ? item.getValue() : "0");

            // Stars above getMaxRate() are hidden for values 1 to 9, and all stars are shown for
            // 10. For any other value, including 0, nothing is hidden or shown here, so visibility
            // stays as the layout or the previous binding left it.
            if (item.getMaxRate() == 10) {
                holderRating.star10.setVisibility(View.VISIBLE);
                holderRating.star9.setVisibility(View.VISIBLE);
                holderRating.star8.setVisibility(View.VISIBLE);
                holderRating.star7.setVisibility(View.VISIBLE);
                holderRating.star6.setVisibility(View.VISIBLE);
                holderRating.star5.setVisibility(View.VISIBLE);
                holderRating.star4.setVisibility(View.VISIBLE);
                holderRating.star3.setVisibility(View.VISIBLE);
                holderRating.star2.setVisibility(View.VISIBLE);
                holderRating.star1.setVisibility(View.VISIBLE);
            } else if (item.getMaxRate() == 9) {
                holderRating.star10.setVisibility(View.GONE);
                holderRating.star9.setVisibility(View.VISIBLE);
                holderRating.star8.setVisibility(View.VISIBLE);
                holderRating.star7.setVisibility(View.VISIBLE);
                holderRating.star6.setVisibility(View.VISIBLE);
                holderRating.star5.setVisibility(View.VISIBLE);
                holderRating.star4.setVisibility(View.VISIBLE);
                holderRating.star3.setVisibility(View.VISIBLE);
                holderRating.star2.setVisibility(View.VISIBLE);
                holderRating.star1.setVisibility(View.VISIBLE);
            }  else if (item.getMaxRate() == 8) {
                holderRating.star10.setVisibility(View.GONE);
                holderRating.star9.setVisibility(View.GONE);
                holderRating.star8.setVisibility(View.VISIBLE);
                holderRating.star7.setVisibility(View.VISIBLE);
                holderRating.star6.setVisibility(View.VISIBLE);
                holderRating.star5.setVisibility(View.VISIBLE);
                holderRating.star4.setVisibility(View.VISIBLE);
                holderRating.star3.setVisibility(View.VISIBLE);
                holderRating.star2.setVisibility(View.VISIBLE);
                holderRating.star1.setVisibility(View.VISIBLE);
            }  else if (item.getMaxRate() == 7) {
                holderRating.star10.setVisibility(View.GONE);
                holderRating.star9.setVisibility(View.GONE);
                holderRating.star8.setVisibility(View.GONE);
                holderRating.star7.setVisibility(View.VISIBLE);
                holderRating.star6.setVisibility(View.VISIBLE);
                holderRating.star5.setVisibility(View.VISIBLE);
                holderRating.star4.setVisibility(View.VISIBLE);
                holderRating.star3.setVisibility(View.VISIBLE);
                holderRating.star2.setVisibility(View.VISIBLE);
                holderRating.star1.setVisibility(View.VISIBLE);
            }  else if (item.getMaxRate() == 6) {
                holderRating.star10.setVisibility(View.GONE);
                holderRating.star9.setVisibility(View.GONE);
                holderRating.star8.setVisibility(View.GONE);
                holderRating.star7.setVisibility(View.GONE);
                holderRating.star6.setVisibility(View.VISIBLE);
                holderRating.star5.setVisibility(View.VISIBLE);
                holderRating.star4.setVisibility(View.VISIBLE);
                holderRating.star3.setVisibility(View.VISIBLE);
                holderRating.star2.setVisibility(View.VISIBLE);
                holderRating.star1.setVisibility(View.VISIBLE);
            }  else if (item.getMaxRate() == 5) {
                holderRating.star10.setVisibility(View.GONE);
                holderRating.star9.setVisibility(View.GONE);
                holderRating.star8.setVisibility(View.GONE);
                holderRating.star7.setVisibility(View.GONE);
                holderRating.star6.setVisibility(View.GONE);
                holderRating.star5.setVisibility(View.VISIBLE);
                holderRating.star4.setVisibility(View.VISIBLE);
                holderRating.star3.setVisibility(View.VISIBLE);
                holderRating.star2.setVisibility(View.VISIBLE);
                holderRating.star1.setVisibility(View.VISIBLE);
            }  else if (item.getMaxRate() == 4) {
                holderRating.star10.setVisibility(View.GONE);
                holderRating.star9.setVisibility(View.GONE);
                holderRating.star8.setVisibility(View.GONE);
                holderRating.star7.setVisibility(View.GONE);
                holderRating.star6.setVisibility(View.GONE);
                holderRating.star5.setVisibility(View.GONE);
                holderRating.star4.setVisibility(View.VISIBLE);
                holderRating.star3.setVisibility(View.VISIBLE);
                holderRating.star2.setVisibility(View.VISIBLE);
                holderRating.star1.setVisibility(View.VISIBLE);
            }  else if (item.getMaxRate() == 3) {
                holderRating.star10.setVisibility(View.GONE);
                holderRating.star9.setVisibility(View.GONE);
                holderRating.star8.setVisibility(View.GONE);
                holderRating.star7.setVisibility(View.GONE);
                holderRating.star6.setVisibility(View.GONE);
                holderRating.star5.setVisibility(View.GONE);
                holderRating.star4.setVisibility(View.GONE);
                holderRating.star3.setVisibility(View.VISIBLE);
                holderRating.star2.setVisibility(View.VISIBLE);
                holderRating.star1.setVisibility(View.VISIBLE);
            }  else if (item.getMaxRate() == 2) {
                holderRating.star10.setVisibility(View.GONE);
                holderRating.star9.setVisibility(View.GONE);
                holderRating.star8.setVisibility(View.GONE);
                holderRating.star7.setVisibility(View.GONE);
                holderRating.star6.setVisibility(View.GONE);
                holderRating.star5.setVisibility(View.GONE);
                holderRating.star4.setVisibility(View.GONE);
                holderRating.star3.setVisibility(View.GONE);
                holderRating.star2.setVisibility(View.VISIBLE);
                holderRating.star1.setVisibility(View.VISIBLE);
            }  else if (item.getMaxRate() == 1) {
                holderRating.star10.setVisibility(View.GONE);
                holderRating.star9.setVisibility(View.GONE);
                holderRating.star8.setVisibility(View.GONE);
                holderRating.star7.setVisibility(View.GONE);
                holderRating.star6.setVisibility(View.GONE);
                holderRating.star5.setVisibility(View.GONE);
                holderRating.star4.setVisibility(View.GONE);
                holderRating.star3.setVisibility(View.GONE);
                holderRating.star2.setVisibility(View.GONE);
                holderRating.star1.setVisibility(View.VISIBLE);
            }


            //star 10 click listener
            holderRating.star10.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each star handler paints the stars up to its own number yellow and the rest
                    // blank, stores that number as text, then redraws the whole list, not just
                    // this row, which rebinds every holder and runs changeRating again.
                    holderRating.star10.setImageResource(R.drawable.star_yellow);
                    holderRating.star9.setImageResource(R.drawable.star_yellow);
                    holderRating.star8.setImageResource(R.drawable.star_yellow);
                    holderRating.star7.setImageResource(R.drawable.star_yellow);
                    holderRating.star6.setImageResource(R.drawable.star_yellow);
                    holderRating.star5.setImageResource(R.drawable.star_yellow);
                    holderRating.star4.setImageResource(R.drawable.star_yellow);
                    holderRating.star3.setImageResource(R.drawable.star_yellow);
                    holderRating.star2.setImageResource(R.drawable.star_yellow);
                    holderRating.star1.setImageResource(R.drawable.star_yellow);
                    // The stored string must be one that changeRating's cases match, or the redraw
                    // would leave the images unchanged.
                    item.setValue("10");

                    // Rebinding every row also makes numeric rows call setText again, so their
                    // watchers store their text and schedule the sum rows once more.
                    notifyDataSetChanged();
                }
            });

            //star 9 click listener
            holderRating.star9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Star 9 blanks only star 10; each lower handler blanks one more star from the
                    // top.
                    holderRating.star10.setImageResource(R.drawable.star_blank);
                    holderRating.star9.setImageResource(R.drawable.star_yellow);
                    holderRating.star8.setImageResource(R.drawable.star_yellow);
                    holderRating.star7.setImageResource(R.drawable.star_yellow);
                    holderRating.star6.setImageResource(R.drawable.star_yellow);
                    holderRating.star5.setImageResource(R.drawable.star_yellow);
                    holderRating.star4.setImageResource(R.drawable.star_yellow);
                    holderRating.star3.setImageResource(R.drawable.star_yellow);
                    holderRating.star2.setImageResource(R.drawable.star_yellow);
                    holderRating.star1.setImageResource(R.drawable.star_yellow);
                    item.setValue("9");

                    notifyDataSetChanged();
                }
            });

            //star 8 click listener
            holderRating.star8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holderRating.star10.setImageResource(R.drawable.star_blank);
                    holderRating.star9.setImageResource(R.drawable.star_blank);
                    holderRating.star8.setImageResource(R.drawable.star_yellow);
                    holderRating.star7.setImageResource(R.drawable.star_yellow);
                    holderRating.star6.setImageResource(R.drawable.star_yellow);
                    holderRating.star5.setImageResource(R.drawable.star_yellow);
                    holderRating.star4.setImageResource(R.drawable.star_yellow);
                    holderRating.star3.setImageResource(R.drawable.star_yellow);
                    holderRating.star2.setImageResource(R.drawable.star_yellow);
                    holderRating.star1.setImageResource(R.drawable.star_yellow);
                    item.setValue("8");

                    notifyDataSetChanged();
                }
            });

            //star 7 click listener
            holderRating.star7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holderRating.star10.setImageResource(R.drawable.star_blank);
                    holderRating.star9.setImageResource(R.drawable.star_blank);
                    holderRating.star8.setImageResource(R.drawable.star_blank);
                    holderRating.star7.setImageResource(R.drawable.star_yellow);
                    holderRating.star6.setImageResource(R.drawable.star_yellow);
                    holderRating.star5.setImageResource(R.drawable.star_yellow);
                    holderRating.star4.setImageResource(R.drawable.star_yellow);
                    holderRating.star3.setImageResource(R.drawable.star_yellow);
                    holderRating.star2.setImageResource(R.drawable.star_yellow);
                    holderRating.star1.setImageResource(R.drawable.star_yellow);
                    item.setValue("7");

                    notifyDataSetChanged();
                }
            });

            //star 6 click listener
            holderRating.star6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holderRating.star10.setImageResource(R.drawable.star_blank);
                    holderRating.star9.setImageResource(R.drawable.star_blank);
                    holderRating.star8.setImageResource(R.drawable.star_blank);
                    holderRating.star7.setImageResource(R.drawable.star_blank);
                    holderRating.star6.setImageResource(R.drawable.star_yellow);
                    holderRating.star5.setImageResource(R.drawable.star_yellow);
                    holderRating.star4.setImageResource(R.drawable.star_yellow);
                    holderRating.star3.setImageResource(R.drawable.star_yellow);
                    holderRating.star2.setImageResource(R.drawable.star_yellow);
                    holderRating.star1.setImageResource(R.drawable.star_yellow);
                    item.setValue("6");

                    notifyDataSetChanged();
                }
            });

            //star 5 click listener
            holderRating.star5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holderRating.star10.setImageResource(R.drawable.star_blank);
                    holderRating.star9.setImageResource(R.drawable.star_blank);
                    holderRating.star8.setImageResource(R.drawable.star_blank);
                    holderRating.star7.setImageResource(R.drawable.star_blank);
                    holderRating.star6.setImageResource(R.drawable.star_blank);
                    holderRating.star5.setImageResource(R.drawable.star_yellow);
                    holderRating.star4.setImageResource(R.drawable.star_yellow);
                    holderRating.star3.setImageResource(R.drawable.star_yellow);
                    holderRating.star2.setImageResource(R.drawable.star_yellow);
                    holderRating.star1.setImageResource(R.drawable.star_yellow);
                    item.setValue("5");

                    notifyDataSetChanged();
                }
            });

            //star 4 click listener
            holderRating.star4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holderRating.star10.setImageResource(R.drawable.star_blank);
                    holderRating.star9.setImageResource(R.drawable.star_blank);
                    holderRating.star8.setImageResource(R.drawable.star_blank);
                    holderRating.star7.setImageResource(R.drawable.star_blank);
                    holderRating.star6.setImageResource(R.drawable.star_blank);
                    holderRating.star5.setImageResource(R.drawable.star_blank);
                    holderRating.star4.setImageResource(R.drawable.star_yellow);
                    holderRating.star3.setImageResource(R.drawable.star_yellow);
                    holderRating.star2.setImageResource(R.drawable.star_yellow);
                    holderRating.star1.setImageResource(R.drawable.star_yellow);
                    item.setValue("4");

                    notifyDataSetChanged();
                }
            });

            //star 3 click listener
            holderRating.star3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holderRating.star10.setImageResource(R.drawable.star_blank);
                    holderRating.star9.setImageResource(R.drawable.star_blank);
                    holderRating.star8.setImageResource(R.drawable.star_blank);
                    holderRating.star7.setImageResource(R.drawable.star_blank);
                    holderRating.star6.setImageResource(R.drawable.star_blank);
                    holderRating.star5.setImageResource(R.drawable.star_blank);
                    holderRating.star4.setImageResource(R.drawable.star_blank);
                    holderRating.star3.setImageResource(R.drawable.star_yellow);
                    holderRating.star2.setImageResource(R.drawable.star_yellow);
                    holderRating.star1.setImageResource(R.drawable.star_yellow);
                    item.setValue("3");

                    notifyDataSetChanged();
                }
            });

            //star 2 click listener
            holderRating.star2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holderRating.star10.setImageResource(R.drawable.star_blank);
                    holderRating.star9.setImageResource(R.drawable.star_blank);
                    holderRating.star8.setImageResource(R.drawable.star_blank);
                    holderRating.star7.setImageResource(R.drawable.star_blank);
                    holderRating.star6.setImageResource(R.drawable.star_blank);
                    holderRating.star5.setImageResource(R.drawable.star_blank);
                    holderRating.star4.setImageResource(R.drawable.star_blank);
                    holderRating.star3.setImageResource(R.drawable.star_blank);
                    holderRating.star2.setImageResource(R.drawable.star_yellow);
                    holderRating.star1.setImageResource(R.drawable.star_yellow);
                    item.setValue("2");

                    notifyDataSetChanged();
                }
            });

            //star 1 click listener
            holderRating.star1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holderRating.star10.setImageResource(R.drawable.star_blank);
                    holderRating.star9.setImageResource(R.drawable.star_blank);
                    holderRating.star8.setImageResource(R.drawable.star_blank);
                    holderRating.star7.setImageResource(R.drawable.star_blank);
                    holderRating.star6.setImageResource(R.drawable.star_blank);
                    holderRating.star5.setImageResource(R.drawable.star_blank);
                    holderRating.star4.setImageResource(R.drawable.star_blank);
                    holderRating.star3.setImageResource(R.drawable.star_blank);
                    holderRating.star2.setImageResource(R.drawable.star_blank);
                    // No handler stores "0", so once a rating is picked it can be lowered to 1 but
                    // not cleared by tapping.
                    holderRating.star1.setImageResource(R.drawable.star_yellow);
                    item.setValue("1");

                    notifyDataSetChanged();
                }
            });

        } else if (holder.getItemViewType() == 5) {   //header
            Log.wtf("position header", "" + position);
            final MyViewHolderHeader holderHeader = (MyViewHolderHeader)holder;
            Question item = itemList.get(position);

            // Headers show only the group name and get no listeners; a null name shows as the text
            // "null".
            holderHeader.name.setText("" + item.getGroupName());
        } else if (holder.getItemViewType() == 8) { //list
            Log.wtf("position list", "" + position);
            final MyViewHolderList holderList = (MyViewHolderList)holder;
            Question item = itemList.get(position);
            // As with typed answers, the position reaches the comment watcher before the comment's
            // setText below fires it.
            holderList.commentEditTextListener.updatePosition(holderList.getAdapterPosition());

            holderList.name.setText("" + item.getQuestionName());
            if (holderList.spinner != null) {
                holderList.spinner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Code -2 asks the listener for a choice; this TextView only shows the
                        // stored value or a placeholder.
                        listener.onRecyclerViewItemClicked(position, -2);
                    }
                });
            }

            if ( (item.getValue() != null) && (!item.getValue().isEmpty()) ) {
                holderList.spinner.setText(item.getValue());
            } else {
                holderList.spinner.setText("Сонгох");
            }

            // Shown only when the model's flag is exactly 1; the comment field is still filled
            // below while hidden, so its watcher still runs.
            holderList.com_lgt.setVisibility((item.getIsRequiredComment() == 1) ? View.VISIBLE: View.GONE);
            if (holderList.comment != null) {
                // A null comment becomes "", which the watcher then stores back into the item.
                holderList.comment.setText( (item.getComment() != null) ? item.getComment() : "" );
            }
        } else if (holder.getItemViewType() == 9) {   //const
            Log.wtf("position const", "" + position);
            MyViewHolderConst mvhc = (MyViewHolderConst) holder;
            final Question item = itemList.get(position);

            mvhc.name.setText("" + item.getQuestionName());
            mvhc.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.wtf("name", "clicked");
                    listener.onRecyclerViewItemClicked(position, -1);
                }
            });
            // The disabled field has no watcher, so this row only shows the stored value, or a
            // fixed placeholder when it is null or empty.
            if ( (item.getValue() != null) && (!item.getValue().isEmpty()) ) {
                mvhc.answer.setText(item.getValue());
            } else {
                mvhc.answer.setText("Хоосон !");
            }
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The model's type number is used directly as the view type, so rows with equal numbers
        // share recycled holders; a number without its own case in onCreateViewHolder gets the
        // typed-answer holder.
        return itemList.get(position).getTypeOfQuestion();
    }

    public Context getContext() {
        return mContext;
    }

    //question with a typed answer
    public class MyViewHolderAnswer extends RecyclerView.ViewHolder {
        public TextView name;
        public EditText answer;
        /**
         * Shown instead of the EditText for date answers, so a tap reports code -3 instead of
         * starting text entry.
         */
        public TextView answerTxt;
        public MyCustomEditTextListener myCustomEditTextListener;

        public MyViewHolderAnswer(View itemView, MyCustomEditTextListener listener) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.q_answer_title);
            answer = (EditText) itemView.findViewById(R.id.q_answer_value);
            answerTxt = (TextView) itemView.findViewById(R.id.q_answer_value_txt);
            myCustomEditTextListener = listener;
            // Attached once and never removed; binds only change its position, so a holder always
            // writes through the same watcher.
            answer.addTextChangedListener(myCustomEditTextListener);
        }
    }

    //group header
    public class MyViewHolderHeader extends  RecyclerView.ViewHolder {
        public TextView name;

        public MyViewHolderHeader(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.q_header_name);
        }
    }

    //question answered with a checkbox
    public class MyViewHolderCheck extends RecyclerView.ViewHolder {
        public TextView name;
        public CheckBox check;

        public MyViewHolderCheck(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.q_check_title);
            check = itemView.findViewById(R.id.q_check_value);
            // Cleared before any listener exists, so this first change writes nothing to the
            // model.
            check.setChecked(false);
        }
    }

    //question answered by choosing from a list
    public class MyViewHolderList extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView spinner;
        public EditText comment;
        /**
         * Wraps the comment field; bind hides it unless the question requires a comment.
         */
        public LinearLayout com_lgt;
        public CommentEditTextListener commentEditTextListener;

        public MyViewHolderList(View itemView, CommentEditTextListener commentEditTextListener) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.q_list_title);
            // A plain TextView used as a chooser: it shows the stored choice and reports taps, and
            // holds no options of its own.
            spinner = (TextView) itemView.findViewById(R.id.q_list_spinner);
            comment = (EditText) itemView.findViewById(R.id.q_list_comment);
            com_lgt = (LinearLayout) itemView.findViewById(R.id.q_list_com_lgt);
            this.commentEditTextListener = commentEditTextListener;
            // Attached once per holder, like the typed-answer watcher.
            comment.addTextChangedListener(commentEditTextListener);
        }
    }

    //question rated with stars
    public class MyViewHolderRating extends RecyclerView.ViewHolder {
        public TextView name;
        /**
         * Ten fixed star views; bind limits their visibility to the max rate and their images show
         * the current value.
         */
        public ImageView star1, star2, star3, star4, star5, star6, star7, star8, star9, star10;

        public MyViewHolderRating(View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.q_rating_title);
            star1 = (ImageView) itemView.findViewById(R.id.q_rating_star1);
            star2 = (ImageView) itemView.findViewById(R.id.q_rating_star2);
            star3 = (ImageView) itemView.findViewById(R.id.q_rating_star3);
            star4 = (ImageView) itemView.findViewById(R.id.q_rating_star4);
            star5 = (ImageView) itemView.findViewById(R.id.q_rating_star5);
            star6 = (ImageView) itemView.findViewById(R.id.q_rating_star6);
            star7 = (ImageView) itemView.findViewById(R.id.q_rating_star7);
            star8 = (ImageView) itemView.findViewById(R.id.q_rating_star8);
            star9 = (ImageView) itemView.findViewById(R.id.q_rating_star9);
            star10 = (ImageView) itemView.findViewById(R.id.q_rating_star10);

        }
    }

    //read-only question showing a fixed value
    public class MyViewHolderConst extends RecyclerView.ViewHolder {
        public TextView name;
        /**
         * Same id as the typed answer field, because the read-only row reuses that layout.
         */
        public EditText answer;

        public MyViewHolderConst(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.q_answer_title);
            answer = (EditText) itemView.findViewById(R.id.q_answer_value);

            // Disabled so it cannot be edited, and styled in blue at size 16 to set fixed values
            // apart.
            answer.setTextSize(16);
            answer.setTextColor(Color.BLUE);
            answer.setEnabled(false);
        }
    }

    /**
     * For the text n from "0" to "10", paints stars 1 to n yellow and the rest blank; any other
     * string leaves every image as it was, and a null string would throw from the switch, which
     * bind avoids by passing "0".
     */
    public void changeRating(MyViewHolderRating holderRating, String value) {
        switch (value) {
            // All ten stars blank: the look of an unanswered rating.
            case "0" :
                holderRating.star10.setImageResource(R.drawable.star_blank);
                holderRating.star9.setImageResource(R.drawable.star_blank);
                holderRating.star8.setImageResource(R.drawable.star_blank);
                holderRating.star7.setImageResource(R.drawable.star_blank);
                holderRating.star6.setImageResource(R.drawable.star_blank);
                holderRating.star5.setImageResource(R.drawable.star_blank);
                holderRating.star4.setImageResource(R.drawable.star_blank);
                holderRating.star3.setImageResource(R.drawable.star_blank);
                holderRating.star2.setImageResource(R.drawable.star_blank);
                holderRating.star1.setImageResource(R.drawable.star_blank);
                break;
            case "1" :
                holderRating.star10.setImageResource(R.drawable.star_blank);
                holderRating.star9.setImageResource(R.drawable.star_blank);
                holderRating.star8.setImageResource(R.drawable.star_blank);
                holderRating.star7.setImageResource(R.drawable.star_blank);
                holderRating.star6.setImageResource(R.drawable.star_blank);
                holderRating.star5.setImageResource(R.drawable.star_blank);
                holderRating.star4.setImageResource(R.drawable.star_blank);
                holderRating.star3.setImageResource(R.drawable.star_blank);
                holderRating.star2.setImageResource(R.drawable.star_blank);
                holderRating.star1.setImageResource(R.drawable.star_yellow);
                break;
            case "2" :
                holderRating.star10.setImageResource(R.drawable.star_blank);
                holderRating.star9.setImageResource(R.drawable.star_blank);
                holderRating.star8.setImageResource(R.drawable.star_blank);
                holderRating.star7.setImageResource(R.drawable.star_blank);
                holderRating.star6.setImageResource(R.drawable.star_blank);
                holderRating.star5.setImageResource(R.drawable.star_blank);
                holderRating.star4.setImageResource(R.drawable.star_blank);
                holderRating.star3.setImageResource(R.drawable.star_blank);
                holderRating.star2.setImageResource(R.drawable.star_yellow);
                holderRating.star1.setImageResource(R.drawable.star_yellow);
                break;
            case "3" :
                holderRating.star10.setImageResource(R.drawable.star_blank);
                holderRating.star9.setImageResource(R.drawable.star_blank);
                holderRating.star8.setImageResource(R.drawable.star_blank);
                holderRating.star7.setImageResource(R.drawable.star_blank);
                holderRating.star6.setImageResource(R.drawable.star_blank);
                holderRating.star5.setImageResource(R.drawable.star_blank);
                holderRating.star4.setImageResource(R.drawable.star_blank);
                holderRating.star3.setImageResource(R.drawable.star_yellow);
                holderRating.star2.setImageResource(R.drawable.star_yellow);
                holderRating.star1.setImageResource(R.drawable.star_yellow);
                break;
            case "4" :
                holderRating.star10.setImageResource(R.drawable.star_blank);
                holderRating.star9.setImageResource(R.drawable.star_blank);
                holderRating.star8.setImageResource(R.drawable.star_blank);
                holderRating.star7.setImageResource(R.drawable.star_blank);
                holderRating.star6.setImageResource(R.drawable.star_blank);
                holderRating.star5.setImageResource(R.drawable.star_blank);
                holderRating.star4.setImageResource(R.drawable.star_yellow);
                holderRating.star3.setImageResource(R.drawable.star_yellow);
                holderRating.star2.setImageResource(R.drawable.star_yellow);
                holderRating.star1.setImageResource(R.drawable.star_yellow);
                break;
            case "5" :
                holderRating.star10.setImageResource(R.drawable.star_blank);
                holderRating.star9.setImageResource(R.drawable.star_blank);
                holderRating.star8.setImageResource(R.drawable.star_blank);
                holderRating.star7.setImageResource(R.drawable.star_blank);
                holderRating.star6.setImageResource(R.drawable.star_blank);
                holderRating.star5.setImageResource(R.drawable.star_yellow);
                holderRating.star4.setImageResource(R.drawable.star_yellow);
                holderRating.star3.setImageResource(R.drawable.star_yellow);
                holderRating.star2.setImageResource(R.drawable.star_yellow);
                holderRating.star1.setImageResource(R.drawable.star_yellow);
                break;
            case "6" :
                holderRating.star10.setImageResource(R.drawable.star_blank);
                holderRating.star9.setImageResource(R.drawable.star_blank);
                holderRating.star8.setImageResource(R.drawable.star_blank);
                holderRating.star7.setImageResource(R.drawable.star_blank);
                holderRating.star6.setImageResource(R.drawable.star_yellow);
                holderRating.star5.setImageResource(R.drawable.star_yellow);
                holderRating.star4.setImageResource(R.drawable.star_yellow);
                holderRating.star3.setImageResource(R.drawable.star_yellow);
                holderRating.star2.setImageResource(R.drawable.star_yellow);
                holderRating.star1.setImageResource(R.drawable.star_yellow);
                break;
            case "7" :
                holderRating.star10.setImageResource(R.drawable.star_blank);
                holderRating.star9.setImageResource(R.drawable.star_blank);
                holderRating.star8.setImageResource(R.drawable.star_blank);
                holderRating.star7.setImageResource(R.drawable.star_yellow);
                holderRating.star6.setImageResource(R.drawable.star_yellow);
                holderRating.star5.setImageResource(R.drawable.star_yellow);
                holderRating.star4.setImageResource(R.drawable.star_yellow);
                holderRating.star3.setImageResource(R.drawable.star_yellow);
                holderRating.star2.setImageResource(R.drawable.star_yellow);
                holderRating.star1.setImageResource(R.drawable.star_yellow);
                break;
            case "8" :
                holderRating.star10.setImageResource(R.drawable.star_blank);
                holderRating.star9.setImageResource(R.drawable.star_blank);
                holderRating.star8.setImageResource(R.drawable.star_yellow);
                holderRating.star7.setImageResource(R.drawable.star_yellow);
                holderRating.star6.setImageResource(R.drawable.star_yellow);
                holderRating.star5.setImageResource(R.drawable.star_yellow);
                holderRating.star4.setImageResource(R.drawable.star_yellow);
                holderRating.star3.setImageResource(R.drawable.star_yellow);
                holderRating.star2.setImageResource(R.drawable.star_yellow);
                holderRating.star1.setImageResource(R.drawable.star_yellow);
                break;
            case "9" :
                holderRating.star10.setImageResource(R.drawable.star_blank);
                holderRating.star9.setImageResource(R.drawable.star_yellow);
                holderRating.star8.setImageResource(R.drawable.star_yellow);
                holderRating.star7.setImageResource(R.drawable.star_yellow);
                holderRating.star6.setImageResource(R.drawable.star_yellow);
                holderRating.star5.setImageResource(R.drawable.star_yellow);
                holderRating.star4.setImageResource(R.drawable.star_yellow);
                holderRating.star3.setImageResource(R.drawable.star_yellow);
                holderRating.star2.setImageResource(R.drawable.star_yellow);
                holderRating.star1.setImageResource(R.drawable.star_yellow);
                break;
            case "10" :
                holderRating.star10.setImageResource(R.drawable.star_yellow);
                holderRating.star9.setImageResource(R.drawable.star_yellow);
                holderRating.star8.setImageResource(R.drawable.star_yellow);
                holderRating.star7.setImageResource(R.drawable.star_yellow);
                holderRating.star6.setImageResource(R.drawable.star_yellow);
                holderRating.star5.setImageResource(R.drawable.star_yellow);
                holderRating.star4.setImageResource(R.drawable.star_yellow);
                holderRating.star3.setImageResource(R.drawable.star_yellow);
                holderRating.star2.setImageResource(R.drawable.star_yellow);
                holderRating.star1.setImageResource(R.drawable.star_yellow);
                break;
        }
    }

    //computes a value from the numeric answers
    public double CalcSum(String questionType) {
        // Stays 0 for a null type or any type other than the three below; a value that fails to
        // parse is skipped, never reported.
        double totalSum = 0;

        if (questionType != null) {
            if (questionType.equals("sum")) {
                if ( (itemList != null) && (itemList.size() > 0) ) {
                    for (int i = 0; i < itemList.size(); i++) {
                        if ( (itemList.get(i) != null) ) {
                            try {
                                // One sum never counts another, but "minus" and "multiple" rows
                                // with numeric input are added. A null value or null question type
                                // throws inside the try and skips that row, so values "2", "-3.5"
                                // and null give -1.5.
                                if ( (itemList.get(i).getInputType() != null) && (itemList.get(i).getInputType().equals("numeric")) && (!itemList.get(i).getQuestionType().equals("sum")) ) {    //numeric answers, except other sum questions
                                    totalSum += Double.parseDouble(itemList.get(i).getValue());
                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                }
            } else if (questionType.equals("multiple")) {
                long currentSum = 1L;
                // The type string is split on spaces, commas or periods and each token is looked
                // up as a question id. The product starts at 1; a token with no matching row reads
                // "0" and zeroes it, and a value that is not a whole number, such as "2.5", is
                // skipped. Tokens whose rows hold 3 and 4 give 12.
                String arrayDate[] = questionType.split("\\s+|,\\s*|\\.\\s*");
                for (String questionId : arrayDate) {
                    try {
                        currentSum *= Integer.parseInt(getValueFromQuestion(questionId));
                    } catch (Exception e) {
                    }
                }

                totalSum = currentSum;
            } else if (questionType.equals("minus")) {
                long currentSum = 0L;
                String arrayDate[] = questionType.split("\\s+|,\\s*|\\.\\s*");
                for (String questionId : arrayDate) {
                    try {
                        // The first nonzero value is taken as is; each later one has the running
                        // result subtracted from it, so tokens reading 10 then 3 give 3 − 10 = −7.
                        // A running result of 0, before the first value or after a step that lands
                        // on 0, makes the next value replace it instead.
                        if (currentSum == 0) {
                            currentSum = Integer.parseInt(getValueFromQuestion(questionId));
                        } else {
                            currentSum = Integer.parseInt(getValueFromQuestion(questionId)) - currentSum;
                        }
                    } catch (Exception e) {
                    }
                }

                totalSum = currentSum;
            }
        }

        return totalSum;
    }

    //returns the value of the question with the given id, "0" if none
    public String getValueFromQuestion(String questionId) {
        // Ids are compared as exact strings and the first match wins; a null value, an empty list
        // or no match all give "0".
        String returnString = "0";

        if ( (itemList != null) && (itemList.size() > 0) ) {
            for (int i = 0; i < itemList.size(); i++) {
                if ( (itemList.get(i).getId() != null) && (itemList.get(i).getId().equals(questionId)) ) {
                    returnString = (itemList.get(i).getValue() != null) ? itemList.get(i).getValue() : "0";
                    break;
                }
            }
        }

        return returnString;
    }

    /**
     * Stores a value chosen outside the adapter and redraws only that row; the guard covers an
     * empty list, but the position must still be in range. For a type 7 row the stored value is
     * replaced by CalcSum when the row rebinds.
     */
    public void updateItemList(int position, String value) {
        if ( (itemList != null) && (itemList.size() > 0) ) {
            itemList.get(position).setValue(value);
            notifyItemChanged(position);
        }
    }

    /**
     * Writes a list row's comment into its Question on each keystroke and on each setText during
     * binding; the position it uses is whatever the last bind set.
     */
    private class CommentEditTextListener implements TextWatcher {
        private int position;

        public void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            Question question = itemList.get(position);
            Log.wtf("char Length", "" + charSequence.length());
            if ((charSequence.toString().length() > 500)) {  //comment is cut to 500 characters
                // Only the stored comment is cut: 620 typed characters stay on screen while the
                // model holds the first 500, and the next bind shows only those 500.
                question.setComment(charSequence.toString().substring(0, 500));
            } else {
                question.setComment(charSequence.toString());
            }

            // Puts back the same object fetched above; the change already happened through
            // setComment.
            itemList.set(position, question);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Writes a typed answer into its Question as text; like the comment watcher, it reads the
     * position set by the last bind.
     */
    private class MyCustomEditTextListener implements TextWatcher {
        private int position;

        public void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            // Each setText during binding lands here too, so merely showing a numeric row stores
            // its text and schedules the sum redraw.
            Question question = itemList.get(position);
            Log.wtf("char Length", "" + charSequence.length());
            if ((charSequence.toString().length() > 200)) {  //answer is cut to 200 characters
                // An answer of 250 characters stays on screen while the model keeps the first 200;
                // the next bind shows only those 200.
                question.setValue(charSequence.toString().substring(0, 200));
            } else {
                question.setValue(charSequence.toString());
            }
            itemList.set(position, question);
            // A number changed: the sum rows are drawn again once the list is laid out.
            if (question.getTypeOfQuestion() != 7 && "numeric".equals(question.getInputType())) {
                // Posting defers the notify past the current bind or layout pass, when
                // RecyclerView refuses change notifications. Type 7 rows are left out of the
                // trigger because their own setText also lands here, and each redraw of them would
                // schedule another.
                new Handler(Looper.getMainLooper()).post(() -> {
                    // The loop reads the list when it runs, not when posted, and redraws every
                    // type 7 row, since which rows CalcSum reads is not tracked.
                    for (int k = 0; k < itemList.size(); k++) {
                        if (itemList.get(k).getTypeOfQuestion() == 7) notifyItemChanged(k);
                    }
                });
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }
}
