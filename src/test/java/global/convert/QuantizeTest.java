/*
 * Tests Quantize.quantizeImage on two pixel grids. Random colours must come back as exactly eight
 * palette entries, with every pixel an index inside the palette. Three distinct colours under a
 * limit of eight must be kept exactly, each pixel's index pointing back at its own colour.
 */
package global.convert;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.junit.jupiter.api.Test;

class QuantizeTest
{
 @Test
 void manyColoursAreReducedToValidIndices()
 {
  int[][] pixels = new int[40][30];
  // A fixed seed gives the same 1200 pixels on every run.
  Random rnd = new Random(1);
  for (int[] column : pixels)
   for (int y = 0; y < column.length; y++)
    column[y] = 0xFF000000 | rnd.nextInt(0x1000000);
  int[] palette = Quantize.quantizeImage(pixels, 8);
  assertEquals(8, palette.length);
  for (int[] column : pixels)
   for (int index : column)
    assertTrue(index >= 0 && index < palette.length);
 }

 @Test
 void fewColoursAreKept()
 {
  int[] colours = {0xFF102030, 0xFFFFFFFF, 0xFF000000};
  int[][] pixels = new int[6][5];
  for (int x = 0; x < 6; x++)
   for (int y = 0; y < 5; y++)
    pixels[x][y] = colours[(x + y) % 3];
  int[] palette = Quantize.quantizeImage(pixels, 8);
  assertEquals(3, palette.length);
  for (int x = 0; x < 6; x++)
   for (int y = 0; y < 5; y++)
    assertEquals(colours[(x + y) % 3], palette[pixels[x][y]]);
 }
}
