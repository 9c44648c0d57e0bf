/*
 * Declares a marker annotation with no members; without @Retention it keeps the default class
 * retention.
 */
package fenlanex.danmakudeath.annotation;

public @interface Keep {

}
