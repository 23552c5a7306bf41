/*
 * Draws a number as a lead image followed by digit images, all taken from a table of 22 drawables.
 * The sign argument picks digits 0-9 with lead image 20 when positive is above 0, or digits 10-19
 * with lead image 21 when it is below 0. When positive is 0, nothing is drawn.
 */
package net.cyberix.pk.draw;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;

import net.cyberix.pk.maoer.R;
import net.cyberix.pk.util.ByteUtil;

public final class ScoreDrawer
{
	private Resources resources;
	private int [] nScoreImg;

	private AppHelper settings;


    public ScoreDrawer(Context ctx)
    {
    	resources = ctx.getResources();

		nScoreImg = new int [] {
				R.drawable.n0,R.drawable.n1,R.drawable.n2,R.drawable.n3,R.drawable.n4,R.drawable.n5,R.drawable.n6,R.drawable.n7,R.drawable.n8,R.drawable.n9,
				R.drawable.n10,R.drawable.n11,R.drawable.n12,R.drawable.n13,R.drawable.n14,R.drawable.n15,R.drawable.n16,R.drawable.n17,R.drawable.n18,R.drawable.n19,
				R.drawable.n20,R.drawable.n21};

		settings = new AppHelper( ctx ) ;
    }

    /**
     * digit must be an index from 0 to 21 into nScoreImg.
     */
    private Bitmap getDigitBitmap(int digit ){
		return ByteUtil.getBitmap(resources, nScoreImg[digit]) ;

    }

    /**
     * Digits are collected least significant first, then drawn from the end of the list, so the
     * most significant digit comes first. Each step is 2/3 of digitWidth, so neighbouring images
     * overlap. For example, 305 collects [5, 0, 3] and draws 3, 0, 5 at 1, 2 and 3 steps after the
     * lead image. A score of 0 draws only the lead image.
     */
    public final void drawNumber(Canvas canvas,long score,int np_x,int np_y, long positive ){

        ArrayList s= new ArrayList();
        Rect tmpRect;

        if(positive>0)
        {
        	tmpRect = new Rect(np_x,  np_y, np_x+settings.digitWidth,np_y + settings.digitHeight);
        	canvas.drawBitmap(getDigitBitmap(20), null, tmpRect, null);
        	while(score!=0)
	        {
		        int mod=(int)(score%10);
		        score=score/10;
		        s.add(mod);
	        }
        	for(int j=s.size();j>0;j--)
	        {
        		tmpRect = new Rect(np_x+(s.size()+1-j)*2*settings.digitWidth/3,np_y,np_x+(s.size()+1-j)*2*settings.digitWidth/3+settings.digitWidth,np_y+settings.digitHeight);
		        canvas.drawBitmap(getDigitBitmap((Integer)s.get(j-1)), null, tmpRect, null);
		    }
	    }
        else if(positive<0){
        	tmpRect = new Rect(np_x,  np_y, np_x+settings.digitWidth,np_y + settings.digitHeight);
			canvas.drawBitmap(getDigitBitmap(21), null, tmpRect, null);
			while(score!=0)
			{
				int mod=(int)(score%10);
				score=score/10;
				s.add(mod);
			}
			for(int j=s.size();j>0;j--)
			{
				tmpRect = new Rect(np_x+(s.size()+1-j)*2*settings.digitWidth/3,np_y,np_x+(s.size()+1-j)*2*settings.digitWidth/3+settings.digitWidth,np_y+settings.digitHeight);
				// Adding 10 moves each digit into the second block of ten images used on this
				// branch.
				canvas.drawBitmap(getDigitBitmap((Integer)s.get(j-1)+10), null, tmpRect, null);
			}
		}
	}
}
