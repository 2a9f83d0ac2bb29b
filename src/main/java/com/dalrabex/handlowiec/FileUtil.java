package com.dalrabex.handlowiec;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

/**
 * Handlowiec
 * FileUtil. Ścieżki plików dla folderów wybranych systemowym oknem wyboru katalogu.
 */
public class FileUtil {

    /**
     * The java.io path of a folder picked with ACTION_OPEN_DOCUMENT_TREE on the external storage
     * provider: "primary:sub/dir" gives the external storage directory + "/sub/dir", another
     * volume "ID:sub/dir" gives "/storage/ID/sub/dir". Null when the Uri is not such a folder.
     */
    public static String getFullPathFromTreeUri(Uri treeUri, Context context) {
        if (treeUri == null || !"com.android.externalstorage.documents".equals(treeUri.getAuthority()))
            return null;
        String idDokumentu;
        try {
            idDokumentu = DocumentsContract.getTreeDocumentId(treeUri);
        } catch (IllegalArgumentException e) {
            return null;
        }
        // "wolumen:sciezka", sciezka może być pusta (katalog główny wolumenu)
        int dwukropek = idDokumentu.indexOf(':');
        if (dwukropek < 0)
            return null;
        String wolumen = idDokumentu.substring(0, dwukropek);
        String sciezka = idDokumentu.substring(dwukropek + 1);

        String katalogWolumenu;
        if ("primary".equalsIgnoreCase(wolumen))
            katalogWolumenu = Environment.getExternalStorageDirectory().getPath();
        else
            katalogWolumenu = "/storage/" + wolumen;

        if (sciezka.length() == 0)
            return katalogWolumenu;
        return katalogWolumenu + "/" + sciezka;
    }
}
