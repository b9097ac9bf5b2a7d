/*
 * Reads the app type and a link list from Android resources when constructed, then maps the type
 * to the asset folders it uses. getFolders turns type 1 to 6 into one folder name, or two for type
 * 4, and hasContent lists those folders in the packaged assets to check that they hold entries.
 * The path fields prefix each folder name with "/games/com.mojang/", except downloadPath, which is
 * just "/download".
 */
package com.torsara.dev.slides;

import android.content.Context;
import android.content.res.AssetManager;

import com.torsara.guns.mod.uzi.pisols.R;

import java.io.IOException;
import java.util.ArrayList;

/**
 * A classe app Config fornece informações sobre o tipo das pastas a serem processadas
 *
 * */
public class AppConfig {
    // Nome das Pastas
    public final String worldsFolder = "minecraftWorlds";
    public final String resourcePacksFolder = "resource_packs";
    public final String behaviorPacksFolder = "behavior_packs";
    public final String compiledFolder = "compiled";
    public final String downloadFolder = "download";

    // Diretorios no armazenamento do smartphone
    public final String worldsPath = "/games/com.mojang/"+worldsFolder;
    public final String resourcePacksPath = "/games/com.mojang/"+resourcePacksFolder;
    public final String behaviorPacksPath = "/games/com.mojang/"+behaviorPacksFolder;
    public final String downloadPath = "/"+downloadFolder;

    // Tipo da aplicação
    private int type;
    private Context context;
    // Links
    private ArrayList<String> links = new ArrayList<>();

    /**
     * The type resource must hold a plain integer string, or Integer.parseInt throws
     * NumberFormatException and no config is built.
     */
    public AppConfig(Context context){
        this.context = context;
        // Realiza o parse dos valores string para int
        this.type = Integer.parseInt(context.getResources().getString(R.string.type_app));

        loadLinks();
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the same list the class fills, so changes made by a caller show up here too.
     */
    public ArrayList<String> getLinks() {
        return links;
    }

    /**
     * Appends every resource entry in order without clearing links first, so a second call leaves
     * each link in the list twice.
     */
    public void loadLinks(){
        // Carrega os links
        String[] link = context.getResources().getStringArray(R.array.link);

        for (int i=0;i < link.length;i++){
            links.add(link[i]);
        }
    }

    /**
     * A type outside 1 to 6 matches no case and yields an empty list; type 4 yields
     * [resource_packs, behavior_packs].
     */
    public ArrayList<String> getFolders(){
        ArrayList<String> folder = new ArrayList<>();

        // Tipo de App
        switch (type){
            case 1:
                folder.add(worldsFolder);
                break;
            case 2:
                folder.add(resourcePacksFolder);
                break;
            case 3:
                folder.add(behaviorPacksFolder);
                break;
            case 4:
                folder.add(resourcePacksFolder);
                folder.add(behaviorPacksFolder);
                break;
            case 5:
                folder.add(compiledFolder);
                break;
            case 6:
                folder.add(downloadFolder);
                break;
        }
        return folder;
    }

    public boolean hasContent(){
        // Procura o conteúdo dentro das pastas locais nos assets
        AssetManager assetManager = context.getAssets();
        String[] path;
        boolean con = false;

        try {
            // Type 4 counts as having content only when both folders list at least one entry.
            if(type == 4){
                path = assetManager.list(behaviorPacksFolder);
                String[] path2 = assetManager.list(resourcePacksFolder);
                con = (path.length > 0 && path2.length > 0);
            }else{
                // For a type outside 1 to 6 the folder list is empty, so get(0) throws
                // IndexOutOfBoundsException, which the IOException handler does not catch.
                path = assetManager.list(getFolders().get(0));
                con = path.length > 0;
            }
        }catch (IOException e){
            e.printStackTrace();
            con = false;
        }
        return con;
    }




}
