/*
 * Shows a dialog with three tappable text views: one opens this app's store page, one closes the
 * dialog and one finishes the hosting activity. onCreateDialog inflates the layout and makes the
 * fragment the click listener of each view, and onClick routes taps by view id.
 */
package app.rate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import app.config.ServerConfig;
import kr.ds.baduk.R;

@SuppressLint("ValidFragment")
public class RateDialog extends DialogFragment implements View.OnClickListener{

	
	/**
	 * The framework recreates fragments through a public no-argument constructor, so this one must
	 * stay even though it does nothing.
	 */
	public RateDialog()
	{
		
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent because the AlertDialog becomes the container through setView.
        View view = inflater.inflate(R.layout.dialog, null);
        
        TextView textView1 = view.findViewById(R.id.textView1); 
        textView1.setOnClickListener(this);
        TextView textView3 = view.findViewById(R.id.textView3); 
        textView3.setOnClickListener(this);
        TextView textView4 = view.findViewById(R.id.textView4); 
        textView4.setOnClickListener(this);
        
        builder.setView(view);
        
		return builder.create();
	}
	
	@Override
	public void onClick(View v) 
	{
		// Dispatch is by view id, so the ids here must match those wired up in onCreateDialog().
		switch(v.getId())
		{
			case R.id.textView1:
		        openMarket(1);
		        break;
		    
			case R.id.textView3:
		        dismiss();
		        break;
		        
		    case R.id.textView4:
		    	// Finishing the activity also takes the dialog with it, unlike the dismiss branch,
		    	// which leaves the activity open.
		    	getActivity().finish();
		        break;
		    
	    }
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	private void openMarket(int msg) {
	    if (msg == 1) {
	        try {
	            // The market scheme needs a store app to handle it; with none installed,
	            // startActivity throws and the catch shows a toast instead.
	            startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + ServerConfig.packageName)));
	        } catch (Exception anfe) {
	            Toast.makeText(getActivity(), R.string.popupview_null, Toast.LENGTH_SHORT).show();
	        }
	    }
	}
	
}
