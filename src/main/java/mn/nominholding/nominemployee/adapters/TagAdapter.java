/*
 * Shows Tag items as tag_item rows with description and barcode, and lets each row's print button
 * open a SubPrinterSizeDialog for its tag. The adapter keeps its own shallow copy of the list,
 * made by copyList in the constructor and rebuilt by setItemList. Edits to the caller's list
 * therefore show only after setItemList is called. The print handler finds the tag again by the
 * barcode text shown in the row, using getTag against the current copy.
 */
package mn.nominholding.nominemployee.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.Utils.SuperActivity;
import mn.nominholding.nominemployee.dialog.SubPrinterSizeDialog;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.tag.Tag;

public class TagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stays null when the constructor gets a null list; getItemCount and getTag treat that as an
     * empty list.
     */
    private List<Tag> itemList=null;
    private LayoutInflater inflater;
    private SuperActivity activity=null;
    private OnRecyclerViewItemClickListener listener;


    public TagAdapter(SuperActivity activity, List<Tag> itemList){
        this.activity=activity;
        this.itemList=copyList(itemList);
        // The inflater comes from the activity's application context, while the activity itself is
        // kept for building the dialog.
        this.inflater= LayoutInflater.from(this.activity.getApplicationContext());
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = this.inflater.inflate(R.layout.tag_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only ever creates Holder instances.
        Holder holder1=(Holder)holder;
        Tag tag=this.itemList.get(position);
        holder1.name.setText(tag.getItemDesc());
        holder1.barcode.setText(tag.getBarcode());
    }

    @Override
    public int getItemCount() {
        return this.itemList==null ? 0 : this.itemList.size();
    }

    public class Holder extends RecyclerView.ViewHolder
    {
        private TextView name,barcode;
        private LinearLayout btnPrint;

        public Holder(@NonNull View itemView) {
            super(itemView);
            name=itemView.findViewById(R.id.tag_item_name);
            barcode=itemView.findViewById(R.id.tag_item_barcode);
            btnPrint=itemView.findViewById(R.id.btn_item_print);
            btnPrint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    System.out.println("print button clicked");
                    System.out.println("name: "+name.getText());
                    System.out.println("barcode: "+barcode.getText());
                    String barcode1=(String)barcode.getText();

                    // Lookup goes by the displayed barcode, so if two tags share a barcode the
                    // first one in the list is the one printed.
                    Tag tag=getTag(barcode1);
                    if(tag!=null)
                    {
                        SubPrinterSizeDialog dialog=new SubPrinterSizeDialog(activity,tag);
                        dialog.show();
                    }
                    else
                    {
                        System.out.println("tag null");
                    }
                }
            });
        }
    }

    public void setItemList(List<Tag> itemList) {

        // A null list is ignored, leaving the current items and the display unchanged.
        if(itemList==null)
            return;
        System.out.println("adapter tagList: "+itemList.size());
        System.out.println("adapter itemList: "+(this.itemList==null ? 0 : this.itemList.size()));
        // A new list is built and filled from the argument, so the adapter never shares the
        // caller's list object.
        this.itemList=new ArrayList<>();
        System.out.println("adapter tagList after: "+itemList.size());
        System.out.println("adapter itemList after: "+this.itemList.size());

        if(itemList!=null)
        {
            for (Tag u:itemList)
                this.itemList.add(u);
        }

        notifyDataSetChanged();
    }





    /**
     * Linear scan for the first tag whose barcode equals the given one; returns null for a null
     * barcode, a null list or no match.
     */
    private Tag getTag(String barcode) {
        if(this.itemList==null)
            return null;

        for (Tag tag : itemList)
            if (barcode!=null && barcode.equals(tag.getBarcode()))
                return tag;
        return null;
    }


    /**
     * Shallow copy: the list object is new but the Tag objects are the same ones the caller holds.
     */
    private List<Tag> copyList(List<Tag> itemList){

        if(itemList==null)
            return null;

        List<Tag> localList=new ArrayList<Tag>();
        for (Tag u:itemList)
            localList.add(u);
        return localList;
    }
}
