/*
 * Layout constants for a 360 × 640 screen; CarouselScreen copies several of them into its fields
 * when it is created.
 */
package Main;

import javax.microedition.lcdui.Font;

public final class Layout {
   static Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
   static int screenWidth = 360;
   static int screenHeight = 640;
   static int scrollStep = 8;
   static int titleY = 130;
   static int textWidth = 225;
   static int viewHeight = 240;
   static int carouselOffsetY = -50;
   /**
    * Subtracted from centred x positions, so -95 moves the carousel 95 pixels right.
    */
   static int carouselOffsetX = -95;
   static int gridColumns = 19;
   static int gridRows = 15;
   static int jacketRowOffset = 122;
   static int baseOffset = 0;
   static int menuGap = 42;
   static int jacketLineOffset = 15;
   static int pantsLineOffset = 115;
   static int mainTitleY = 70;
   static boolean enabled = false;
   static int textPadding = 10;
}
