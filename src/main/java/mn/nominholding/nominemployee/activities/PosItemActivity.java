/*
 * Edits one POS item's price and quantity through on-screen controls. The plus and minus buttons
 * change the quantity text by whole units. Tapping the price or quantity text opens a numeric
 * keypad dialog built by openNumDialog. The dialog edits its own working copy of the value, and
 * only on save is that copy parsed as a BigDecimal and written back to the view chosen by the type
 * argument.
 */
package mn.nominholding.nominemployee.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.math.BigDecimal;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.Utils.SuperActivity;
import mn.nominholding.nominemployee.models.store.ItemInfo;

public class PosItemActivity extends SuperActivity {
    private Toolbar toolbar;
    private TextView itemName, itemBarcode, itemId, itemPrice, itemQty, customerName;
    /**
     * These LinearLayouts act as buttons: addQty and minusQty are the step controls for the
     * quantity.
     */
    private LinearLayout addQty,minusQty,itemQtyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_item);
        toolbar = findViewById(R.id.toolbarPosItem);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PosItemActivity.super.onBackPressed();
            }
        });

        itemName = findViewById(R.id.pos_item_name);
        itemBarcode = findViewById(R.id.pos_item_barcode);
        itemId = findViewById(R.id.pos_item_id);
        customerName = findViewById(R.id.pos_item_customer);
        itemQty = findViewById(R.id.pos_item_qty);
        // The keypad opens seeded with the quantity text currently shown.
        itemQty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNumDialog("qty", PosItemActivity.this.itemQty.getText().toString());
            }
        });
        itemPrice = findViewById(R.id.pos_item_price);
        // The same keypad opens in price mode, which has a longer length cap.
        itemPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNumDialog("price", PosItemActivity.this.itemPrice.getText().toString());
            }
        });

        addQty = findViewById(R.id.pos_item_qty_add);
        // bringToFront moves the view to the end of its parent's child order, so it draws above
        // its siblings and receives touches before them.
        addQty.bringToFront();
        addQty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addQty();
            }
        });

        itemQtyLayout = findViewById(R.id.pos_item_qty_layout);
        itemQtyLayout.bringToFront();
        itemQtyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        minusQty = findViewById(R.id.pos_item_qty_minus);
        minusQty.bringToFront();
        minusQty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                minusQty();
            }
        });
    }

    /**
     * The quantity is parsed as an int. Text such as "2.5", which the keypad can produce, throws,
     * the exception is swallowed, and the view stays unchanged.
     */
    public void addQty(){
        try{
            int qty = Integer.parseInt(this.itemQty.getText().toString());
            qty = qty +1;
            itemQty.setText("" + qty);
        }catch (Exception e){}
    }

    /**
     * The quantity never goes below zero: "1" becomes "0", and "0" is rewritten as "0". The same
     * int parsing rule as addQty applies.
     */
    public void minusQty(){
        try{
            int qty = Integer.parseInt(this.itemQty.getText().toString());
            if(qty >= 1){
                qty = qty -1;
            }
            itemQty.setText("" + qty);
        }catch (Exception e){}
    }

    /**
     * A type of "price" targets itemPrice with a 10-character cap; any other type targets itemQty
     * with a 6-character cap. Edits stay in the dialog's textview until save writes them back.
     */
    public void openNumDialog(String type, String value) {
        Dialog dialog = new Dialog(PosItemActivity.this);
        dialog.setContentView(R.layout.pop_order_item);
        dialog.setTitle("");

        TextView headerText = dialog.findViewById(R.id.pop_header_text);
        if (type.equals("price")) {
            headerText.setText("Үнэ");
        } else {
            headerText.setText("Тоо ширхэг");
        }

        TextView textview = dialog.findViewById(R.id.pop_textview);
        // The keypad starts from the value passed in, not from "0".
        textview.setText(value);
        Button one = dialog.findViewById(R.id.pop_one);
        Button two = dialog.findViewById(R.id.pop_two);
        Button three = dialog.findViewById(R.id.pop_three);
        Button four = dialog.findViewById(R.id.pop_four);
        Button five = dialog.findViewById(R.id.pop_five);
        Button six = dialog.findViewById(R.id.pop_six);
        Button seven = dialog.findViewById(R.id.pop_seven);
        Button eight = dialog.findViewById(R.id.pop_eight);
        Button nine = dialog.findViewById(R.id.pop_nine);
        Button zero = dialog.findViewById(R.id.pop_zero);
        Button point = dialog.findViewById(R.id.pop_point);
        // The decimal key's label is set in code rather than taken from the layout.
        point.setText(".");
        Button ce = dialog.findViewById(R.id.pop_ce);
        Button save = dialog.findViewById(R.id.pop_save);
        ImageView cancel = dialog.findViewById(R.id.pop_cancel);

        // Each digit key appends its digit while the text is shorter than the cap, but replaces a
        // lone "0" so no leading zero remains. For example, "0" then 1 gives "1", and "12" then 1
        // gives "121". The cap counts the decimal point as a character.
        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("price")) {
                    if (textview.getText() != null && textview.getText().length() < 10) {
                        String text = textview.getText().toString();
                        if (text.equals("0")) {
                            textview.setText("1");
                        } else {
                            textview.setText(text + "1");
                        }
                    }
                } else {
                    if (textview.getText() != null && textview.getText().length() < 6) {
                        String text = textview.getText().toString();
                        if (text.equals("0")) {
                            textview.setText("1");
                        } else {
                            textview.setText(text + "1");
                        }
                    }
                }
            }
        });

        // Same rule with digit 2. In quantity mode, "12345" (5 characters) accepts a 2 to become
        // "123452", after which further digits are ignored.
        two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("price")) {
                    if (textview.getText() != null && textview.getText().length() < 10) {
                        String text = textview.getText().toString();
                        if (text.equals("0")) {
                            textview.setText("2");
                        } else {
                            textview.setText(text + "2");
                        }

                    }
                } else {
                    if (textview.getText() != null && textview.getText().length() < 6) {
                        String text = textview.getText().toString();
                        if (text.equals("0")) {
                            textview.setText("2");
                        } else {
                            textview.setText(text + "2");
                        }
                    }
                }
            }
        });

        // Same rule with digit 3. A price of "0." becomes "0.3", because only a lone "0" is
        // replaced.
        three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("price")) {
                    if (textview.getText() != null && textview.getText().length() < 10) {
                        String text = textview.getText().toString();
                        if (text.equals("0")) {
                            textview.setText("3");
                        } else {
                            textview.setText(text + "3");
                        }
                    }
                } else {
                    if (textview.getText() != null && textview.getText().length() < 6) {
                        String text = textview.getText().toString();
                        if (text.equals("0")) {
                            textview.setText("3");
                        } else {
                            textview.setText(text + "3");
                        }
                    }
                }
            }
        });

        // Same rule with digit 4. A 9-character price such as "123456789" accepts exactly one more
        // digit.
        four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("price")) {
                    if (textview.getText() != null && textview.getText().length() < 10) {
                        String text = textview.getText().toString();
                        if (text.equals("0")) {
                            textview.setText("4");
                        } else {
                            textview.setText(text + "4");
                        }

                    }
                } else {
                    if (textview.getText() != null && textview.getText().length() < 6) {
                        String text = textview.getText().toString();
                        if (text.equals("0")) {
                            textview.setText("4");
                        } else {
                            textview.setText(text + "4");
                        }
                    }
                }
            }
        });

        // Same rule with digit 5. An empty working copy becomes "5", since the empty string is not
        // "0".
        five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("price")) {
                    if (textview.getText() != null && textview.getText().length() < 10) {
                        String text = textview.getText().toString();
                        if (text.equals("0")) {
                            textview.setText("5");
                        } else {
                            textview.setText(text + "5");
                        }
                    }
                } else {
                    if (textview.getText() != null && textview.getText().length() < 6) {
                        String text = textview.getText().toString();
                        if (text.equals("0")) {
                            textview.setText("5");
                        } else {
                            textview.setText(text + "5");
                        }
                    }
                }
            }
        });

        // Same rule with digit 6, with the cap chosen by the type argument captured from
        // openNumDialog.
        six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("price")) {
                    if (textview.getText() != null && textview.getText().length() < 10) {
                        String text = textview.getText().toString();
                        if (text.equals("0")) {
                            textview.setText("6");
                        } else {
                            textview.setText(text + "6");
                        }
                    }
                } else {
                    if (textview.getText() != null && textview.getText().length() < 6) {
                        String text = textview.getText().toString();
                        if (text.equals("0")) {
                            textview.setText("6");
                        } else {
                            textview.setText(text + "6");
                        }
                    }
                }
            }
        });

        // Same rule with digit 7. Once the cap is reached, further presses leave the text
        // unchanged.
        seven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("price")) {
                    if (textview.getText() != null && textview.getText().length() < 10) {
                        String text = textview.getText().toString();
                        if (text.equals("0")) {
                            textview.setText("7");
                        } else {
                            textview.setText(text + "7");
                        }
                    }
                } else {
                    if (textview.getText() != null && textview.getText().length() < 6) {
                        String text = textview.getText().toString();
                        if (text.equals("0")) {
                            textview.setText("7");
                        } else {
                            textview.setText(text + "7");
                        }
                    }
                }
            }
        });

        // Same rule with digit 8. "0" becomes "8" rather than "08".
        eight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("price")) {
                    if (textview.getText() != null && textview.getText().length() < 10) {
                        String text = textview.getText().toString();
                        if (text.equals("0")) {
                            textview.setText("8");
                        } else {
                            textview.setText(text + "8");
                        }
                    }
                } else {
                    if (textview.getText() != null && textview.getText().length() < 6) {
                        String text = textview.getText().toString();
                        if (text.equals("0")) {
                            textview.setText("8");
                        } else {
                            textview.setText(text + "8");
                        }
                    }
                }
            }
        });

        // Same rule with digit 9. "1.2" becomes "1.29".
        nine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("price")) {
                    if (textview.getText() != null && textview.getText().length() < 10) {
                        String text = textview.getText().toString();
                        if (text.equals("0")) {
                            textview.setText("9");
                        } else {
                            textview.setText(text + "9");
                        }
                    }
                } else {
                    if (textview.getText() != null && textview.getText().length() < 6) {
                        String text = textview.getText().toString();
                        if (text.equals("0")) {
                            textview.setText("9");
                        } else {
                            textview.setText(text + "9");
                        }
                    }
                }
            }
        });

        // Pressing zero on a lone "0" keeps it as "0", so no run of leading zeros can form, but
        // "0." becomes "0.0" and "10" becomes "100".
        zero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("price")) {
                    if (textview.getText() != null && textview.getText().length() < 10) {
                        String text = textview.getText().toString();
                        if (text.equals("0")) {
                            textview.setText("0");
                        } else {
                            textview.setText(text + "0");
                        }
                    }
                } else {
                    if (textview.getText() != null && textview.getText().length() < 6) {
                        String text = textview.getText().toString();
                        if (text.equals("0")) {
                            textview.setText("0");
                        } else {
                            textview.setText(text + "0");
                        }
                    }
                }
            }
        });

        // An empty or lone "0" becomes "0.". Otherwise a point is appended only when none is
        // present, so the text holds at most one. The point key ignores the length cap, so a
        // 10-character price can grow to 11 characters.
        point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textview.getText() != null) {
                    if (textview.getText() == null || textview.getText().toString().isEmpty()) {
                        textview.setText("0.");
                    } else {
                        if ((textview.getText() != null) && ((textview.getText().toString()).equals("0"))) {
                            textview.setText("0.");
                        } else {
                            if (!(textview.getText().toString()).contains(".")) {
                                String dumm = textview.getText().toString();
                                textview.setText(dumm + ".");
                            }
                        }
                    }
                } else {
                    textview.setText("0.");
                }
            }
        });

        // Clearing resets to "0" rather than to empty, so the next digit replaces it.
        ce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textview.setText("0");
            }
        });

        // The dialog is closed before parsing. If BigDecimal rejects the text, the exception is
        // swallowed and the target view keeps its old value.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (textview.getText().toString() != null) {
                    BigDecimal number = new BigDecimal(0);
                    try {
                        // BigDecimal keeps the entered scale: "12." parses to 12 and is written as
                        // "12", while "0.50" is written as "0.50". The quantity can therefore
                        // receive a decimal value, which addQty and minusQty then cannot step.
                        number = new BigDecimal(textview.getText().toString());
                        if (type.equals("price")) {
                            PosItemActivity.this.itemPrice.setText(number + "");
                        } else {
                            PosItemActivity.this.itemQty.setText(number + "");
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });

        // Cancelling discards the working copy and leaves both views untouched.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Log.wtf("button clicked ---------------> ", " --- > save");
            }
        });
        // After the dialog is shown, its width is set to nine tenths of the screen width using
        // integer division, and its height wraps the content. A 1075 px wide screen gives
        // (1075/10)*9 = 963 px.
        dialog.show();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;
        int height = screenHeight / 10;
        int width = (screenWidth / 10) * 9;
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    public void callBack(ItemInfo item) {

    }
}
