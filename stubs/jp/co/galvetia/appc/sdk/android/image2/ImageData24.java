// Stand-in for an appC SDK embedded image (the real one is not in the tree): a 48x48 PNG of one solid circle.
package jp.co.galvetia.appc.sdk.android.image2;

public final class ImageData24 {
	public String imageBase64 = "iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAYAAABXAvmHAAAAnUlEQVR42u3aOw6AMAwE0dySq8NpoKRAiEA+9i4TiX5eR+yUwjnPumx7zScZnQ7TGh4G6R0+DTI6fChkdnxXRFR8F0R0fBMiS/wnRLb41whpQNb4aoQ0IHv8I0IaoBJ/iwAQCVCLvyAAAAAAAAAAaQD/QgB+difwvVIylWA2xGTOZLhrMV63WHBYrJgslnwWa1abRbfNUwObxx7R5wAjI66embqs/QAAAABJRU5ErkJggg==";
}
