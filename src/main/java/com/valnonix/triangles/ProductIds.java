/*
 * Builds a list of five strings on the first getItems call, each produced by passing a fixed
 * encoded literal to Decoder.decode or Decoder.decodeAlternate. Later calls return the same Array
 * instance, so changes a caller makes to it are seen by every other caller.
 */
package com.valnonix.triangles;

import com.badlogic.gdx.utils.Array;
import com.gamekit.ui.Decoder;

public class ProductIds
{
    private Array<String> items;

    public Array<String> getItems()
    {
        if (items == null)
        {
            items = new Array<String>();
            populateKeys();
        }

        return items;
    }

    private void populateKeys()
    {
        // Entries are added in this fixed order, and the two decoder methods are used as written
        // for each literal.
        items.add(Decoder.decode("B0m/51r8+fiCgSKMIzbxeBqwRRpG8mgKHFHKAYjA0AXeggkVR6f0kQ0XN4UXbtzaseuYuuDGtjcBnGwxCXcJakeH69FqzamrNi5UNykWm0Iq"));
        items.add(Decoder.decodeAlternate("gEsoYFmFJCixSXsbiqqASAXLBca1oktwA1g5eUkql/jk88Bq1fJ2+zA6J07Hg4M3MoLsAFAwsh4HAp4lqQeIkRJAl3HKPJM8P"));
        items.add(Decoder.decodeAlternate("s9jIdZyFkEi8mQdM8MZfzwClqyoex2V9u1XfjrDSCCuaEEpRG+KQtu+nMDWidaqab"));
        items.add(Decoder.decodeAlternate("miibiJanbGKQHKIg9W0baqefaaocaq8amiibcGkcaqea1/Idube3Ho06Lag5siQIVZzH"));
        items.add(Decoder.decode("EPZlPNZbNJ73wean2u4J5dla2H2Ll+GM1kZtSn7SpV7KxenlsgV2ow"));
    }
}
