// Stand-in for an appC SDK embedded image (the real one is not in the tree): a 48x48 PNG of one solid circle.
package jp.co.galvetia.appc.sdk.android.image2;

public final class ImageData2 {
	public String imageBase64 = "iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAYAAABXAvmHAAAAnklEQVR42u3auxGAMAwEUXdJgVRFNRASMAwGf6Q71jPk+zIsuRTOedZt2Ws+yeh0mNbwMEjv8GmQ0eFDIbPjuyKi4rsgouObEFniPyGyxb9GSAOyxlcjpAHZ4x8R0gCV+FsEgEiAWvwFAQAAAAAAAEgD+BcC8LM7ge+VkqkEsyEmcybDXYvxusWCw2LFZLHks1iz2iy6bZ4a2Dz2iD4Hsh1WD1pX65YAAAAASUVORK5CYII=";
}
