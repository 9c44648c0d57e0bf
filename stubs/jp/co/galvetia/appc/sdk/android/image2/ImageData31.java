// Stand-in for an appC SDK embedded image (the real one is not in the tree): a 48x48 PNG of one solid circle.
package jp.co.galvetia.appc.sdk.android.image2;

public final class ImageData31 {
	public String imageBase64 = "iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAYAAABXAvmHAAAAnklEQVR42u3aOw6AMAwE0dySg1NxGigpECKQj73LRKKf1xE7pXDOs63LXvNJRqfDtIaHQXqHT4OMDh8KmR3fFREV3wURHd+EyBL/CZEt/jVCGpA1vhohDcge/4iQBqjE3yIARALU4i8IAAAAAAAAQBrAvxCAn90JfK+UTCWYDTGZMxnuWozXLRYcFismiyWfxZrVZtFt89TA5rFH9DkAOByOHhGedyEAAAAASUVORK5CYII=";
}
