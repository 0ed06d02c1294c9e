/*
 * Maps a horizontal position to an integer from 2 to 10 using tenths of the outer quarters of the
 * width.
 */
package com.calvovex.paper.widget;

public class Record {
	
	 public int getDegrees(float x, float width) {
     float w4 = width/4;
     float w34 = 3*width/4;
     int degrees = 2;
     
     // With width 400, w4 is 100, so x=5 gives 10, x=45 gives 6 and x=95 gives 2.
     if(x<w4/10){
    	 degrees = 10;
     }else if(x<w4*2/10){
    	 degrees = 9;
     }else if(x<w4*3/10){
    	 degrees = 8;
     }else if(x<w4*4/10){
    	 degrees = 7;
     }else if(x<w4*5/10){
    	 degrees = 6;
     }else if(x<w4*6/10){
    	 degrees = 5;
     }else if(x<w4*7/10){
    	 degrees = 4;
     }else if(x<w4*8/10){
    	 degrees = 3;
     }else if(x<w4*9/10){
    	 degrees = 2;
     }else if(x<w4){
    	 degrees = 2;
     }else{
    	 // The middle half also lands here, where x-w34 is not positive, so it gives 10: for width
    	 // 400, x=200 gives 10, x=325 gives 3 and x=395 gives 10.
    	 if((x-w34)>w4*9/10){
        	 degrees = 10;
         }else if((x-w34)>w4*8/10){
        	 degrees = 9;
         }else if((x-w34)>w4*7/10){
        	 degrees = 8;
         }else if((x-w34)>w4*6/10){
        	 degrees = 7;
         }else if((x-w34)>w4*5/10){
        	 degrees = 6;
         }else if((x-w34)>w4*4/10){
        	 degrees = 5;
         }else if((x-w34)>w4*3/10){
        	 degrees = 4;
         }else if((x-w34)>w4*2/10){
        	 degrees = 3;
         }else if((x-w34)>w4/10){
        	 degrees = 2;
         }else{
        	 degrees = 10;
         }
     }
     return degrees;
 }
	
	

}
