/*
 * Supplies the French user-interface texts of the blog client as a fixed table of key and
 * translation pairs, kept in one static array and handed out unchanged by getContents, the class's
 * only method. The class adds nothing to ResourceLookup beyond this table. Editing a translation
 * means changing the second string of a row and leaving its key as it is.
 */
package com.synevio.blogclient.resources;

import unnamed.ResourceLookup;

/**
 * French resource bundle.
 */
public class BlogClientMIDlet_fr extends ResourceLookup {

  /**
   * Each row is a two-element array holding the key first and the French text second. Keys are
   * grouped by suffix (.text, .title, .label, .error) and, for HTTP replies, by status code. For
   * example, servererror.404 maps to "404 - introuvable", so the number in the key repeats at the
   * start of the value. A few values contain a literal % character (deletefile.label,
   * communityexists.error, blogexists.error, missingattachment.error), and some end in a space
   * ("Titre ", "S'inscrire ", the servererror.error text). Keep both when translating, since they
   * are part of the stored strings. delete.label appears twice with the identical text "Effacer",
   * so either row gives the same result. nospace.error and nomemory.error also share one text.
   */
  private static String[][] contents = {

          { "welcome.text.1",             "Bienvenue sur le Acme BlogClient" },
          { "welcome.text.2",             "Appuyez sur OK pour ajouter votre premier blog." },
          { "getbloglist.text",           "Obtenir la liste des blogs" },
          { "getcategories.text",         "Obtenir la liste des catégories" },
          { "uploadmedia.text",           "Charger le fichier média joint sur le serveur" },
          { "uploadentry.text",           "Charger l'entrée du blog sur le serveur" },
          { "uploadsuccess.text",         "Chargement de l'entrée du blog sur le serveur réussi" },
          { "addblogsuccess.text",        "Compte blog enregistré." },
          { "addblogsuccessextra.text",   "Pour modifier les réglages du compte, utiliser l'option 'Réglages' dans Mes blogs." },
          { "updatecategoriessuccess.text",  "Mise à jour des catégories réussie." },
          { "addcommunitysuccess.text",   "Communauté blog enregistrée. Vous pouvez maintenant ajouter un nouveau blog." },
          { "sendemail.text",             "Envoi e-mail" },
          { "sendsms.text",               "Envoi SMS" },

          { "deletesomeblogs.text",       "Veuillez effacer quelques entrées du blog pour obtenir plus d'espace disponible." },

          { "myblogs.title",              "Mes blogs" },
          { "addblog.title",              "Ajouter un nouveau blog" },
          { "selectblog.title",           "Choisir un blog" },
          { "createnewentry.title",       "Créer une nouvelle entrée" },
          { "options.title",              "Options" },
          { "updatecategories.title",     "Mise à jour des catégories" },
          { "insertmedia.title",          "Ajouter média" },
          { "camera.title",               "Caméra" },
          { "addcommunity.title",         "Ajouter une communauté" },
          { "insertlist.title",           "Ajouter une liste" },
          { "textzoom.title",             "Zoom texte" },
          { "audio.title",        	    "Audio" },
          { "delete.title",       	    "Effacer ?" },

          { "deletefile.label",           "Effacer fichier joint % ?" },
          { "deleteentry.label",          "Effacer l'entrée ?" },
          { "deletecommunity.label",      "Effacer la communauté ?" },
          { "exitapp.label",              "Quitter BlogClient ?" },
          { "discardchanges.label",       "Ignorer changements ?" },

          { "record.label",               "Enregistrement" },
          { "address.label",              "Adresse e-mail" },
          { "number.label",               "Numéro de téléphone" },
          { "community.label",            "Communauté" },
          { "communityname.label",        "Nom de la communauté" },
          { "category.label",             "Catégorie" },
          { "username.label",             "Nom d'utilisateur" },
          { "password.label",             "Mot de passe" },
          { "hostname.label",             "Hôte" },
          { "endpoint.label",             "Point final" },
          { "error.label",                "Erreur :" },
          { "ok.label",                   "OK" },
          { "send.label",                 "Envoyer" },
          { "title.label",                "Titre " },
          { "text.label",                 "Texte" },
          { "options.label",              "Options" },
          { "upload.label",               "Télécharger" },
          { "preview.label",              "Aperçu" },
          { "delete.label",               "Effacer" },
          { "save.label",                 "Enregistrer" },
          { "layout.label",               "Layout" },
          { "myblogs.label",              "Mes blogs" },
          { "exit.label",                 "Quitter" },
          { "insert.label",               "Ajouter" },
          { "picturevideo.label",         "Image/vidéo" },
          { "sound.label",                "Son" },
          { "media.label",                "Média" },
          { "delete.label",               "Effacer" },
          { "settings.label",             "Réglages" },
          { "newentry.label",             "Nouveau" },
          { "addblog.label",              "Ajouter un nouveau blog" },
          { "pictures.label",             "Images" },
          { "videos.label",               "Vidéos" },
          { "invite.label",               "Invitez un ami" },
          { "sounds.label",               "Sons" },
          { "video.label",                "Vidéo" },
          { "snapshot.label",             "Instantané" },
          { "name.label",                 "Nom" },
          { "api.label",                  "API" },
          { "insertlink.label",           "Ajouter un lien" },
          { "url.label",                  "URL" },
          { "description.label",          "Description" },
          { "published.label",            "Publié" },
          { "unpublished.label",          "Non publié" },
          { "view.label",                 "Visualiser" },
          { "edit.label",                 "Editer" },
          { "stop.label",                 "Arrêt" },
          { "play.label",                 "Lire" },
          { "yes.label",                  "Oui" },
          { "no.label",                   "Non" },
          { "update.label",               "Mise à jour" },
          { "sendvia.label",              "Envoyer par" },
          { "email.label",                "E-mail" },
          { "sms.label",                  "SMS" },
          { "type.label",                 "Type" },
          { "orderedlist.label",          "Ordonné" },
          { "unorderedlist.label",        "Non ordonné" },
          { "listitem.label",             "Elément" },
          { "bold.label",                 "Gras" },
          { "italic.label",               "Italique" },
          { "underline.label",            "Souligné" },
          { "zoomsmall.label",            "Zoom - (réduire)" },
          { "zoomstandard.label",         "Standard" },
          { "zoombig.label",              "Zoom + (agrandir)" },
          { "sent.label",                 "Envoi du message réussi" },
          { "min.label",                  "min." },
          { "pop.label",                  "Serveur POP" },
          { "port.label",                 "Numéro de port" },
          { "registerat.label",           "S'inscrire " },
          { "capacity.label",             "Espace mémoire" },
          { "totalused.label",            "occupé" },
          { "available.label",            "disponible" },
          { "savesettings.label",         "Sauver les réglages" },
          { "saveaftersend.label",        "Sauver après l'envoi" },
          { "onphone.label",              "Sur le téléphone" },
          { "onmmc.label",                "Sur la MultiMediaCard" },
          { "help.label",                 "Aide" },

          { "defaultcommunityname.text",  "Nouvelle communauté" },
          { "defaulthostname.text",       "http://www.myserver.com" },
          { "defaultendpoint.text",       "/mt/mt-xmlrpc.cgi" },

          { "addblog.error",              "Impossible d'ajouter de nouveaux blogs" },

          { "addcommunity.error",         "Impossible d'ajouter de nouvelles communautés" },

          { "missingname.error",          "Veuillez entrer un nom." },

          { "missingusername.error",      "Veuillez entrer un nom d'utilisateur." },

          { "missingpassword.error",      "Veuillez entrer un mot de passe." },

          { "missinghostname.error",      "Veuillez entrer un nom d'hôte." },

          { "missingendpoint.error",      "Veuillez entrer un point final." },

          { "missingcommunity.error",     "Veuillez sélectionner une communauté." },

          { "missingphonenumber.error",   "Veuillez entrer un numéro de téléphone." },

          { "missingemailaddress.error",  "Veuillez entrer une adresse e-mail." },

          { "communityexists.error",     "Le nom de la communauté % existe déjà." },

          { "unexpectedapi.error",        "Erreur API inattendue." },

          { "noblogsfound.error",        "Blogs introuvables." },

          { "nocategoriesfound.error",        "Catégories introuvables." },

          { "updatecategories.error",        "Erreur inattendue pendant la mise à jour des catégories." },

          { "blogexists.error",        "Le blog % existe déjà." },

          { "invalidxml.error",        "XML non valide, renvoyé par le serveur." },

          { "emptyxml.error",        "Réponse du serveur : pas de résultat" },

          { "servererror.error",        "Le serveur signale une erreur : " },

          { "invalidurl.error",        "URL non valide" },

          { "connect.error",        "Impossible d'établir une liaison avec le serveur" },

          { "io.error",         "Erreur E/S inattendue" },

          { "camera.error",         "Erreur caméra inattendue" },

          { "media.error",         "Erreur média inattendue" },

          { "picsave.error",         "Erreur inattendue pendant la sauvegarde de l'image" },

          { "entrysave.error",        "Erreur inattendue pendant la sauvegarde de l'entrée" },

          { "smssend.error",         "Impossible d'envoyer le SMS" },

          { "emailsend.error",         "Impossible d'envoyer l'e-mail" },

          { "nospace.error",         "Espace de stockage insuffisant" },

          { "nomemory.error",         "Espace de stockage insuffisant" },

          { "invalidnumber.error",  "Numéro de téléphone non valide" },

          { "invalidaddress.error",   "Adresse e-mail non valide" },

          { "urllength1.error",         "L'URL du blog est trop longue" },

          { "urllength2.error",         "Envoi du message sans URL" },

          { "noentries.error",         "Aucune entrée pour ce compte." },

          { "missingattachment.error",         "Fichier joint % introuvable." },
          { "notenoughchars.error",            "Espace de stockage insuffisant pour insérer la balise HTML." },
          { "badattachmenttype.error",         "Type de média joint non supporté." },

          { "servererror.500",         "500 - erreur interne" },
          { "servererror.404",         "404 - introuvable" },
          { "servererror.401",         "401 - non autorisé" },
          { "servererror.503",         "503 - le serveur n'est pas disponible" },
          { "servererror.403",         "403 - le serveur refuse la demande" },
          { "servererror.unexpected",  "Erreur inattendue du serveur" },

            /* static help page */
            { "statichelp1.text",         "Le BlogClient vous permet d'ajouter du contenu sur un weblog au départ de votre téléphone." },
            { "statichelp2.text",         "Avant de pouvoir utiliser le client, vous devez créer un compte dans une communauté weblog compatible." },
            { "statichelp3.text",         "Les communautés suivantes sont préinstallées sur le BlogClient :" },
            { "statichelp4.text",         "Vous pouvez aussi ajouter vos propres communautés personnalisées." },
            { "statichelp5.text",         "Remarque : Acme ne garantit pas qu'il est possible de se connecter à chaque communauté weblog existante." },

            /* add blog help page */
            { "addbloghelp1.text",          "Communauté : Sélectionnez la communauté dans laquelle votre compte weblog est enregistré." },
            { "addbloghelp2.text",          "Langue : Sélectionnez la langue de la communauté (20Six uniquement)." },
            { "addbloghelp3.text",          "API : Sélectionnez l'API à utiliser pour la communauté sélectionnée." },
            { "addbloghelp4.text",          "Nom d'utilisateur : Entrez le nom d'utilisateur que vous avez utilisé pour enregistrer votre compte weblog." },
            { "addbloghelp5.text",          "Mot de passe: Entrez le mot de passe que vous avez utilisé pour enregistrer votre compte weblog." },
            { "addbloghelp6.text",          "Adresse e-mail : Entrez l'adresse e-mail à laquelle vos entrées weblog doivent être envoyées (uniquement API de messagerie. Voir remarque)." },

            /* add community help page */
            { "addcommunityhelp1.text",   "Nom de la communauté : Entrez un nom pour la nouvelle communauté." },
            { "addcommunityhelp2.text",   "Nom d'hôte : Entrez le nom d'hôte du serveur de la communauté." },
            { "addcommunityhelp3.text",   "Point final : Entrez l'adresse du point final de l'API de la communauté (voir remarque)." },
            { "addcommunityhelp4.text",   "API: Sélectionnez l'API à utiliser pour la communauté (voir remarque)." },

            { "helpnote.text",            "Remarque : Pour certaines des données requises, il pourrait s'avérer nécessaire de consulter la documentation d'aide mise à disposition par la communauté weblog." },

            { "change.label",              "Changer" },

          { "categories.title",          "Catégories" },
          { "language.label",            "Langue du site web" },

          { "", "" },
          { "", "" },
          { "", "" },
          { "", "" },
          { "", "" },
          { "", "" } };

  /**
   * Returns the static contents array itself rather than a copy, so every instance and every call
   * see the same rows. A write into a returned row would change the text for all later lookups.
   * The array is really a String[][], returned through the Object[][] type. Storing a non-String
   * element into one of its rows therefore throws ArrayStoreException at run time. The method is
   * final, so subclasses cannot substitute a different table through it.
   */
  public final Object[][] getContents() {
    return contents;
  }
}
