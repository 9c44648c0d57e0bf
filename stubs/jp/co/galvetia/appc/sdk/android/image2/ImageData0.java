// Stand-in for an appC SDK embedded image (the real one is not in the tree): a 48x48 PNG of one solid circle.
package jp.co.galvetia.appc.sdk.android.image2;

public final class ImageData0 {
	public String imageBase64 = "iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAYAAABXAvmHAAAAnElEQVR42u3aOw6AMAwE0dwyZ+c0UFIgRCAfe5eJRD+vI3ZK4Zxnq3Vv+SSj02F6w8Mgo8OXQWaHT4Wsjh+KiIofgoiO70Jkif+EyBb/GiENyBrfjJAGZI9/REgDVOJvEQAiAWrxFwQAAAAAAAAgDeBfCMDP7gS+V0qmEsyGmMyZDHctxusWCw6LFZPFks9izWqz6LZ5amDz2CP6HL5JZ/HHm1tPAAAAAElFTkSuQmCC";
}
