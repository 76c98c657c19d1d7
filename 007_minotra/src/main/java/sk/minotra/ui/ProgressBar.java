/*
 * Shows wrapped text in a clipped view that scrolls one line per update, with a rounded thumb
 * whose position follows the scroll. Call setup before setText, because setText reads the Gauge
 * that setup creates. Set scrollingUp and scrollingDown, then call update each frame to move the
 * text. draw paints the visible lines and, when the text overflows, the thumb.
 */
package sk.minotra.ui;

import javax.microedition.lcdui.Graphics;

import sk.minotra.GameCanvas;
import sk.minotra.graphics.Animation;
import sk.minotra.input.Gauge;
import sk.minotra.text.TextWrapper;

public final class ProgressBar
{
    private int x = 0;
    private int y = 0;
    private int width = 0;
    private int height = 0;
    
    public boolean scrollingUp = false;
    public boolean scrollingDown = false;
    
    private Gauge fillBox;
    private int offsetY = 0;
    private int speed = 4;
    private int radius;
    
    private float ratio = 0;
    
    private TextWrapper layout;
    private int lineCount;
    
    private int scroll = 0;
    private int maxScroll = 0;
    
    
    public ProgressBar()
    {

    }
    
    public ProgressBar(int x, int y, int width, int height)
    {
        // The center arguments are stored as a top-left corner.
        this.x = x - (width >> 1);
        this.y = y - (height >> 1);
        
        this.width = width;
        this.height = height;
    }
    
    public final void setText(String text, Animation font, int padding)
    {
        // The wrap width leaves room for the thumb at the right edge, plus 10 pixels.
        int textWidth = this.width - fillBox.width - 10;
        
        layout = new TextWrapper(font);
        layout.setText(text, textWidth);
        
        lineCount = layout.getHeight() / font.getHeight();
        scroll = 0;
        fillBox.x = (x + width) - fillBox.width;
        fillBox.y = y;
        
        float totalTextHeight = font.getHeight() * lineCount;
        // ratio is text height divided by view height. Example: 10 lines of 16 px in an 80 px view
        // gives ratio 2, a 40 px thumb and maxScroll 80.
        ratio = totalTextHeight / this.height;
        
        fillBox.height = (int) (this.height / ratio);
        
        // When the text is shorter than the view, this is negative, so scrolling down never
        // starts.
        maxScroll = (int) (totalTextHeight) - this.height;        

        speed = font.getHeight();
    }
    
    public final void setup(int fillBoxWidth, int radius)
    {
        fillBox = new Gauge(0, 0, fillBoxWidth, 10);
        
        this.radius = radius;
    }

    public final void update()
    {
        if(scrollingUp)
        {
            if(scroll > 0)
            {
                scroll -= speed;
            
                if(scroll < 0)
                {
                    scroll = 0;
                }
            
                if(ratio > 0)
                {
                    // The thumb moves at 1/ratio of the text speed. In the example above, scroll
                    // 32 puts it 16 px down.
                    offsetY = (int)(scroll / ratio) ;
                }
            }
        }
        
        if(scrollingDown)
        {
            if(scroll < maxScroll)
            {
                scroll += speed;
            
                if(scroll > maxScroll)
                {
                    scroll = maxScroll;
                }
            
                if(ratio > 0)
                {
                    offsetY = (int)(scroll / ratio);
                }
            }
        }
    }

    public final void draw(Graphics g, Animation font, Color color)
    {
        int dy = y;
        
        g.setClip(x, dy, width, height);
        
        for(int i = 0; i < lineCount; i ++)
        {
            int ly = dy + (i * font.getHeight()) - scroll;
            font.drawChars(g, layout.getLine(i).toCharArray(), x + width / 2, ly, 17);
        }
        
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

        // When the text fits, no thumb is drawn.
        if(height > layout.getHeight())
        {
            return;
        }

        // draw box
        g.setColor(color.red, color.green, color.blue);
        g.fillRoundRect(fillBox.x, fillBox.y + offsetY, fillBox.width, fillBox.height, radius, radius);
    }
}
