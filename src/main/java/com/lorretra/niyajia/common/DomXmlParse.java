/*
 * Reads the firmware catalogue XML from a stream into a list of Image records, one for each image
 * element at any depth, in document order.
 */
package com.lorretra.niyajia.common;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 解析服务器上的 version.xml（DOM）:
 * <pre>
 * &lt;images&gt;
 *     &lt;image id="N68" least="1.0.3" file="N68_1.0.3.zip"/&gt;
 * &lt;/images&gt;
 * </pre>
 * id 为固件类型，least 为最新固件版本，file 为该类型目录下的固件文件名。
 */
public class DomXmlParse {

    public static class Image {
        public String id;
        public String least;
        public String file;
    }

    public static List<Image> parse(InputStream in) throws Exception {
        NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(in).getElementsByTagName("image");
        List<Image> images = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element) nodes.item(i);
            Image image = new Image();
            // For an absent attribute, DOM getAttribute returns an empty string rather than null.
            // So an incomplete entry still appears in the list, with blank fields.
            image.id = e.getAttribute("id");
            image.least = e.getAttribute("least");
            image.file = e.getAttribute("file");
            images.add(image);
        }
        return images;
    }
}
