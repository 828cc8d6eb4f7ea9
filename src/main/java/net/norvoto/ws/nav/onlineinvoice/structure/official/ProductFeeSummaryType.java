package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Java class for the ProductFeeSummaryType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProductFeeSummaryType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "productFeeOperation",
    "productFeeData",
    "productChargeSum",
    "paymentEvidenceDocumentData"
})
public class ProductFeeSummaryType {

    @XmlElement(required = true)
    protected ProductFeeOperationType productFeeOperation;
    @XmlElement(required = true)
    protected List<ProductFeeDataType> productFeeData;
    @XmlElement(required = true)
    protected BigDecimal productChargeSum;
    protected PaymentEvidenceDocumentDataType paymentEvidenceDocumentData;

    public ProductFeeOperationType getProductFeeOperation() {
        return productFeeOperation;
    }

    public void setProductFeeOperation(ProductFeeOperationType value) {
        this.productFeeOperation = value;
    }

    public List<ProductFeeDataType> getProductFeeData() {
        if (productFeeData == null) {
            productFeeData = new ArrayList<ProductFeeDataType>();
        }
        return this.productFeeData;
    }

    public BigDecimal getProductChargeSum() {
        return productChargeSum;
    }

    public void setProductChargeSum(BigDecimal value) {
        this.productChargeSum = value;
    }

    public PaymentEvidenceDocumentDataType getPaymentEvidenceDocumentData() {
        return paymentEvidenceDocumentData;
    }

    public void setPaymentEvidenceDocumentData(PaymentEvidenceDocumentDataType value) {
        this.paymentEvidenceDocumentData = value;
    }

}
