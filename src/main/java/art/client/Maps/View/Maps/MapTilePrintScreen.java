/*
 * Renders the map tiles held by an inner map view into a JPEG byte array of a fixed width and
 * height. The outer object owns the output size and the shared imageData field, and the inner
 * painter reads that size and writes the field. getImage(long) polls the painter's tile list once
 * a second until every tile has a valid image, then renders. If time runs out first, it renders
 * whatever tiles have loaded. zoom() picks a zoom level and center that fit the stored bounding
 * box into the output size, then reloads tiles.
 */
package art.client.Maps.View.Maps;

import art.client.GUI.ArticWindow;
import art.library.client.gis.osm.meta.Tile;
import art.library.model.devices.Device;
import art.library.osm.OSM;
import art.library.osm.geom.PointGEO;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class MapTilePrintScreen extends Thread{

  /**
   * Painter that supplies the tile list and view data, and renders into imageData.
   */
  private MyMapTilePrintScreen myMapTilePrintScreen=null;
  private int width=0;
  private int height=0;
  /**
   * Stays empty until a render succeeds, so length zero means no image yet and ends the polling
   * loop.
   */
  private byte[] imageData=new byte[0];

  public MapTilePrintScreen(ArticWindow awindow,OSM aosm,int awidth,int aheight) {
      super();
      width=awidth;
      height=aheight;
      // The thread is not started here, and the painter is built with the window and OSM source
      // passed in.
      myMapTilePrintScreen=new MyMapTilePrintScreen(awindow,aosm);
  }

  private byte[] getImage(long atimeWait) {
    int i,tilesTotal,tilesCorrectos;
    Tile tile;

    // Waits at most atimeWait milliseconds, checking about once a second, and stops early once a
    // render has filled imageData.
    long t=System.currentTimeMillis();
    while(System.currentTimeMillis()-t<atimeWait &&
          imageData.length==0) {
      try {
        sleep(1000);
      } catch (Exception e) {
      }
      tilesTotal=0;
      tilesCorrectos=0;
      for(i=myMapTilePrintScreen.vtiles.size()-1;i>=0;i--) {
        tilesTotal++;
        tile=myMapTilePrintScreen.vtiles.elementAt(i);
        if(tile.hasInvalidImage()==false) {
          tilesCorrectos++;
        }
      }
      System.out.println("Tiles: "+tilesTotal+" "+tilesCorrectos);
      // Renders only when at least one tile exists and none has an invalid image, so an empty tile
      // list keeps waiting.
      if(tilesTotal>0 && tilesCorrectos==tilesTotal) {
        myMapTilePrintScreen.getImage();
      }
    }
    System.out.println("ImageData; "+imageData.length+" - Tiles: "+myMapTilePrintScreen.vtiles.size());
    // After a timeout, renders with the tiles available, possibly incomplete, and if there are no
    // tiles the returned array stays empty.
    if(imageData.length==0 &&
      myMapTilePrintScreen.vtiles.size()>0) {
      myMapTilePrintScreen.getImage();
    }
    System.out.println(System.currentTimeMillis());
    return imageData;
  }

  @Override
  public void run() {
    try {
      sleep(15000);
    } catch (Exception e) {
    }
  }

  /**
   * Subclass that paints only tiles, not devices, onto an image the size of the outer object.
   */
  private class MyMapTilePrintScreen extends MapTileGeneral {

    /**
     * Listas de los dispositos que se van a pintar.
     */
    private List<Device> listDevices=new ArrayList<>();

    /**
     * Color de los dispositivos.
     */
    private Color color;
    /**
     * Valores de las coordenadas.
     */
    private double minLatitud=  9999;
    /**
     * These start outside any valid degree range, and zoom() reads them as the north-west and
     * south-east corners.
     */
    private double minLongitud= 9999;
    private double maxLatitud= -9999;
    private double maxLongitud=-9999;

    public MyMapTilePrintScreen(ArticWindow awindow,OSM aosm) {
      super(awindow,aosm);
    }

    @Override
    public void paint(Graphics g) {
      // Clears the component's area to white before painting tiles.
      Graphics2D g2d=(Graphics2D)g;
      g2d.setBackground(Color.white);
      g2d.clearRect(0,0,getWidth(),getHeight());
      paintTiles(g);
    }

    /**
     * Paint las celdas.
     * @param g Graphics.
     */
    @Override
    protected void paintTiles(Graphics g) {
      Tile tile;
      double W2,H2;
      double tx,ty;
      double centerx,centery;
      double tmx;
      double tmy;
      RenderingHints rh;
      Graphics2D g2=(Graphics2D)g;

      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
      g2.setBackground(Color.white);
      g2.clearRect(0,0,getWidth(),getHeight());
      //Mover, zoom y fija los punto, hasta el tile central de la imagen.
      W2=MapTilePrintScreen.this.width/2;
      H2=MapTilePrintScreen.this.height/2;
      centerx=OSM.mercator.longitudeToX(data.longitude,data.zoom);
      centery=OSM.mercator.latitudeToY(data.latitude,data.zoom);
      // Rotates the view offset by rotationAngle and truncates it to whole pixels.
      tmx=(int)((data.tmx*Math.cos(data.rotationAngle))-(data.tmy*Math.sin(data.rotationAngle)));
      tmy=(int)((data.tmy*Math.cos(data.rotationAngle))+(data.tmx*Math.sin(data.rotationAngle)));
      // Shifts the map so the center point lands in the middle of the output. For example, centerx
      // 1000 and W2 400 with no offset give tx = -600.
      tx=-centerx+W2+tmx;
      ty=-centery+H2+tmy;
      g2.translate(tx,ty);
      // Rotation is applied only for positive angles and is undone after the tiles, so anything
      // drawn later is not rotated.
      if(data.rotationAngle>0) {
        g2.rotate(data.rotationAngle,centerx,centery);
      }
      for(int i=0;i<vtiles.size();i++) {
        tile=vtiles.elementAt(i);
        // Tiles from other zoom levels are skipped, and a failed draw is ignored so the remaining
        // tiles still paint.
        if(tile.zoom==data.zoom) {
          try{
            g2.drawImage(tile.image,tile.x,tile.y,null);
          } catch (Exception e) {
          }
        }
      }
      if(data.rotationAngle>0) {
        g2.rotate(-data.rotationAngle,centerx,centery);
      }
      rh=new RenderingHints(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
      rh.put(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);
      rh.put(RenderingHints.KEY_DITHERING,RenderingHints.VALUE_DITHER_DEFAULT);
      rh.put(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
      rh.put(RenderingHints.KEY_FRACTIONALMETRICS,RenderingHints.VALUE_FRACTIONALMETRICS_ON);
      rh.put(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
      rh.put(RenderingHints.KEY_ALPHA_INTERPOLATION,RenderingHints.VALUE_ALPHA_INTERPOLATION_DEFAULT);
      rh.put(RenderingHints.KEY_COLOR_RENDERING,RenderingHints.VALUE_COLOR_RENDER_DEFAULT);
      rh.put(RenderingHints.KEY_STROKE_CONTROL,RenderingHints.VALUE_STROKE_DEFAULT);
      g2.setRenderingHints(rh);
      //Pinta objetos móviles.
      paintDevices(g2);
      // Undoes the translation so the Graphics is left as it was received.
      g2.translate(-tx,-ty);
    }

   @Override
    protected void paintDevices(Graphics2D g) {
      //Para no representar los devices en la Imprsion.
    }

    private void zoom() {
      int i,x1,y1,x2,y2,w,h;
      int newzoom;
      double centerLatitude,centerLongitude;

      // P1 is the top-left corner (max latitude, min longitude) and P2 the bottom-right corner.
      PointGEO P1=new PointGEO(maxLatitud,minLongitud);
      PointGEO P2=new PointGEO(minLatitud,maxLongitud);
      newzoom=data.zoom;
      // Keeps the highest level from data.zoom+1 to zoomMax-1 whose projected box is smaller than
      // the output. For example, if the box fits at 13 and 14 but not 15, newzoom is 14.
      for(i=data.zoom+1;i<data.zoomMax;i++) {
        x1=(int)OSM.mercator.longitudeToX(P1.getLongitude(),i);
        y1=(int)OSM.mercator.latitudeToY(P1.getLatitude(),i);
        x2=(int)OSM.mercator.longitudeToX(P2.getLongitude(),i);
        y2=(int)OSM.mercator.latitudeToY(P2.getLatitude(),i);
        w=(x2-x1);
        h=(y2-y1);
        if(w<MapTilePrintScreen.this.width && h<MapTilePrintScreen.this.height) {
          newzoom=i;
        }
      }
      centerLatitude=(P1.getLatitude()+P2.getLatitude())/2;
      centerLongitude=(P1.getLongitude()+P2.getLongitude())/2;
      // Steps back one level from the best fit for margin, but never goes below zoomMin.
      setLocationCenter(centerLatitude,centerLongitude,Math.max(data.zoomMin,newzoom-1));
      data.zoomWindow=new Rectangle(0,0,0,0);
      reload(MapTilePrintScreen.this.width,MapTilePrintScreen.this.height);
    }


    private void getImage() {

      try {
        // Uses an RGB image with no alpha channel, which the JPEG writer accepts.
        BufferedImage bImage=new BufferedImage(MapTilePrintScreen.this.width,
                                                  MapTilePrintScreen.this.height,
                                                  BufferedImage.TYPE_INT_RGB);
        Graphics g=bImage.getGraphics();
        this.paint(g);
        ByteArrayOutputStream bos=new ByteArrayOutputStream();
        ImageIO.write(bImage,"jpg",bos);
        bos.flush();
        // Writes the outer imageData field, and on any exception the trace is printed and
        // imageData keeps its previous value.
        imageData=bos.toByteArray();
        bos.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

  }




}
