/*
 * Joins the key parts in order; DesktopPlatform's signature check decodes the result as a Base64
 * X.509 RSA key.
 */
package com.valnonix.triangles;

/**
 * Builds the app's billing key from the parts ProductIds holds, in their order.
 */
class AppLinks
{
    static String buildKey()
    {
        StringBuilder key = new StringBuilder();

        for (String part : new ProductIds().getItems())
            key.append(part);

        return key.toString();
    }
}
