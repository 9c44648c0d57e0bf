/*
 * Container holding a list of Information notices, starting empty.
 */
package fenlanex.danmakudeath.db;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class Informations
{
    public List<Information> mInformations = new ArrayList<>();
}
