package fi.pelnotia.tcm.spki;

import fi.pelnotia.tcm.spki.impl.Hash;
import fi.pelnotia.tcm.spki.impl.HashAlgName;
import fi.pelnotia.tcm.spki.impl.HashValue;
import fi.pelnotia.tcm.spki.impl.ObjHash;
import fi.pelnotia.tcm.spki.impl.SPKIProvider;
import fi.pelnotia.tcm.spki.impl.Subject;
import fi.pelnotia.tcm.spki.impl.Uri;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Hashtable;

import sun.security.util.ManifestDigester;

public class SignatureVerifier
{

    private ArrayList certCache;
    private ManifestDigester manDig;
    private String name;
    private byte[] bytes;

    public SignatureVerifier(ArrayList certCache,
                             ManifestDigester manDig,
                             String name,
                             byte[] bytes)
    {
        this.certCache = certCache;
        this.manDig = manDig;
        this.name = name;
        this.bytes = bytes;
    }

    /** Check a signature. If signature is ok, then digest all entries in the jar file
     * signed by the key. */
    public void process(Hashtable signers)
            throws Exception
    {

        final boolean DEBUG = false;

        MessageDigest digest = MessageDigest.getInstance("SHA");
        digest.reset();
        byte[] manifestHash = manDig.manifestDigest(digest);

        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        Security.addProvider(new SPKIProvider()); /** IGNORED if already present */
        CertificateFactory factory = CertificateFactory.getInstance("SPKI");
        Certificate cert = factory.generateCertificate(bais);

        // verify first that signature section is ok
        cert.verify(cert.getPublicKey());
        if (DEBUG)
        {
            System.out.println("Signature OK");
        }

        /** Check the certificate subject.
         *  get(0) is required to be ObjHash,
         *  get(0).get(0) is required to be Hash,
         *  get(0).get(0).get(0) is required to be HashAlgName with
         *  get(0).get(0).get(0).get(0) as sha1
         *  get(0).get(0).get(1) is required to be HashValue, the SHA-1 digest of the manifest,
         *  get(0).get(0).get(2) is required to be Uri, and have prefix "file://jar.manifest/"
         */
        Subject subject = (Subject) ((SPKICertificate) cert).getSubject();
        if (!(subject.get(0) instanceof ObjHash))
        {
            if (DEBUG)
            {
                System.out.println("Wrong subject type: " + subject.toString());
            }
            return;
        }
        ObjHash objh = (ObjHash) subject.get(0);
        Hash hash;
        HashAlgName algName;
        HashValue hashValue;
        Uri uri;

        try
        {
            hash = (Hash) objh.get(0);
            algName = (HashAlgName) hash.get(0);
            hashValue = (HashValue) hash.get(1);
            uri = (Uri) hash.get(2);
        }
        catch (IndexOutOfBoundsException ioe)
        {
            if (DEBUG)
            {
                System.out.println("Too few fields in the subject: " + subject.toString());
            }
            return;
        }

        String hashValueString = hashValue.getValueString();
        byte[] fileBytes;
        if (hashValueString.startsWith("|") && hashValueString.endsWith("|"))
        {
            // base64 decode these bytes
            Base64.Decoder decoder = Base64.getMimeDecoder();
            fileBytes = decoder.decode(hashValueString.substring(1, hashValueString.length() - 1));
        }
        else
        {
            fileBytes = hashValue.getValueBytes();
        }

        if (!((ByteString) algName.get(0)).getValueString().equals(new String("sha1")) ||
                !(uri.getValueString().startsWith(new String("file://jar.manifest/"))) ||
                !MessageDigest.isEqual(fileBytes, manifestHash))
        {
            if (DEBUG) System.out.println("Certificate not issued to this manifest");
            return;
        }
        else
        {
            if (DEBUG) System.out.println("Hash checked OK");

            String fileName = uri.getValueString().substring(20);
            System.out.println(fileName);
            // There may be several filenames separated by '#', split them out
            // Loop through entries getting all entries first
            String entryName;
            String[] entries = null;
            while (fileName.length() > 0)
            {
                int index = fileName.lastIndexOf("#");
                if (index == -1)
                {
                    entryName = fileName;
                    fileName = new String();
                }
                else
                {
                    entryName = fileName.substring(index + 1, fileName.length());
                    fileName = fileName.substring(0, index);
                }
                if (entries == null)
                {
                    entries = new String[1];
                }
                else
                {
                    String[] es = new String[entries.length + 1];
                    System.arraycopy(entries, 0, es, 0, entries.length);
                    entries = es;
                }
                entries[entries.length - 1] = entryName;
            }
            if (entries == null)
            {
                return;
            }
            // Get the part of the digest that may be signed in this certificate
            for (int i = 0; i < entries.length; i++)
            {
                digest.reset();
                ManifestDigester.Entry entry = manDig.get(entries[i], false);
                if (entry == null)
                {
                    return;
                }
                entry.digest(digest);
            }
            // Add the signature to file hashtables
            for (int i = 0; i < entries.length; i++)
            {
                String entry_name = entries[i];
                Certificate[] certs = (Certificate[]) signers.get(entry_name);
                Certificate[] updated_certs;
                if (certs == null)
                {
                    updated_certs = new Certificate[1];
                }
                else
                {
                    Certificate[] cs = new Certificate[certs.length + 1];
                    System.arraycopy(certs, 0, cs, 0, certs.length);
                    updated_certs = cs;
                }
                // insert certificate as last one
                updated_certs[updated_certs.length - 1] = cert;
                signers.put(entry_name, updated_certs);
            }
            return;
        }
    }

}
