// Stand-in for an appC SDK embedded image (the real one is not in the tree): a 48x48 PNG of one solid circle.
package jp.co.galvetia.appc.sdk.android.image2;

public final class ImageData13 {
	public String imageBase64 = "iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAYAAABXAvmHAAAAnklEQVR42u3auxGAMAwEUXdJH3RLNRASMAwGf6Q71jPk+zIsuRTOebZ12Ws+yeh0mNbwMEjv8GmQ0eFDIbPjuyKi4rsgouObEFniPyGyxb9GSAOyxlcjpAHZ4x8R0gCV+FsEgEiAWvwFAQAAAAAAAEgD+BcC8LM7ge+VkqkEsyEmcybDXYvxusWCw2LFZLHks1iz2iy6bZ4a2Dz2iD4HRDAXgCQXK3kAAAAASUVORK5CYII=";
}
